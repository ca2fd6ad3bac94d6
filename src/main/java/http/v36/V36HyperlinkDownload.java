/*
 * Downloads a saved settings file, overriding two hooks of the V35 handler and passing to the
 * parent whenever the manager or firmware version is not V36. fromBinary turns the saved binary
 * into a SystemInformationTable, migrating it onto factory defaults when needed. getPrivateTable
 * finds a 512-byte private table by manufacturer code and OEM.
 */
package http.v36;

import http.HttpRequestAnalyzer;
import http.HttpdThread;
import http.v35.V35HyperlinkDownload;

import sit.v3.SystemInformationTable;
import sit.v3.v37.V36toV37SIT;
import sit.v3.v37.V37BintoSIT;
import sit.v3.v37.V37FactoryDefault;

import util.nwg.NwgException;
import util.nwg.NwgManager;
import util.nwg.v36.V36NwgUtl;

public class V36HyperlinkDownload
extends V35HyperlinkDownload {

    private static final short shMAX_ENCRYPTION_TABLE_COUNT  = 512;
    private static final int   iMD5_ENCODE_LENGTH            = 16;

    private static final short shENCRYPTION_KEY_FIRST_TABLE_OFFSET =
                                     511;
    private static final short shENCRYPTION_KEY_RESERVED     = 512;
    private static final short shENCRYPTION_KEY_XOR_COUNT    = 3072;
    private static final short shENCRYPTION_KEY_NEXT_TABLE_OFFSET =
                                     (short)0xF000;

    // ファームデータ追加部分の長さ
    private static final byte bMD5_FIRMDATA_ADD_LENGTH       = 5;

    /**
     * Each row is read as column 0 holding the firmware version whose upper 16 bits give the
     * manufacturer code, and column 1 holding the OEM code as a short.
     */
    private static final long[][] ENTRY_INDEX = {
    };

    /**
     * Indexed by the same position as the matching ENTRY_INDEX row.
     */
    private static final String[] FILE_PRIVATE_TABLE = {
        "",
        "",
        "",
        ""
    };

    public V36HyperlinkDownload (HttpdThread      ht,
                                 HttpRequestAnalyzer   hra,
                                 NwgManager       nm) {
        super (ht, hra, nm);
    }

    protected SystemInformationTable fromBinary (byte[] bnSit)
        throws NwgException {

        if (true == mNm.isV36 ()) {
            SystemInformationTable sit = null;
            // The saved file's version is V36, so its binary is parsed directly with the V37
            // parser.
            if (V36NwgUtl.isV36 (getSaveFileFwVersion ())) {
                sit = V37BintoSIT.fromBinary (mNm.getOemCode (),
                                               getSaveFileFwVersion (),
                                               mNm.getRomSize (),
                                               bnSit);
            } else if (V36NwgUtl.isV36 (getSaveFileFwVersion (), true)) {
                // The flagged version check yields no table at all, and the parent is not
                // consulted.
                return (null);
            } else {
                // For other saved versions, the file is parsed as-is and then merged into the
                // factory defaults for the running firmware.
                SystemInformationTable saveSitV36 =
                    V37BintoSIT.fromBinary (mNm.getOemCode (),
                                               getSaveFileFwVersion (),
                                               mNm.getRomSize (),
                                               bnSit);
                SystemInformationTable factorySit =
                    V37FactoryDefault.fromBinary (mNm.getOemCode (),
                                               mNm.getFwVersion (),
                                               mNm.getRomSize ());
                sit = V36toV37SIT.change (mNm.getOemCode (),
                                                  mNm.getFwVersion (),
                                                  mNm.getRomSize (),
                                                  factorySit,
                                                  saveSitV36);
            }
            return (sit);
        }
        // The manager is not V36, so the V35 behaviour applies unchanged.
        return (super.fromBinary (bnSit));
    }

    // Entry番号からプライベート領域データを取得するメソッド
    protected byte[] getPrivateTable (short shOem,
                                      int   iFwVersion) {
        byte[] bRet;
        bRet = null;
        if (V36NwgUtl.isV36 (iFwVersion)) {
            int iIncludeManufactureCode = 0;
            // For example, 0x12340005 gives 0x12340000, keeping only the manufacturer part.
            iIncludeManufactureCode = iFwVersion & 0xFFFF0000;

            int i;
            // The first row matching both codes wins, and i stops at its index.
            for (i = 0; i < ENTRY_INDEX.length; i++) {
                // 会社指定コードが同じか？
                if ((((int)ENTRY_INDEX[i][0] & 0xFFFF0000) == iIncludeManufactureCode) &&
                    ((short)ENTRY_INDEX[i][1] == shOem)) {
                    break;
                }
            }
            // When the loop ran to the end with no match, null is returned.
            if (i != ENTRY_INDEX.length) {
                bRet = new byte[shMAX_ENCRYPTION_TABLE_COUNT];
                for (int x = 0; x < shMAX_ENCRYPTION_TABLE_COUNT; x++) {
                    // charAt needs the string to hold at least 512 characters, and the cast keeps
                    // only each char's low 8 bits.
                    bRet[x] = (byte)FILE_PRIVATE_TABLE[i].charAt (x);
                }
            }
            return (bRet);
        }
        return (super.getPrivateTable (shOem, iFwVersion));
    }
}
