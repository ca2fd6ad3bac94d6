// The stand-in NWG for testing NWG Setting: a TFTP server on port 69 that answers like an NWG.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HexFormat;

public class NwgDevice {

	public static void main(String[] args) throws IOException {
		InetAddress address = InetAddress.getByName(args[0]);
		short nOem = Short.parseShort(args[1]);
		String[] sVersion = args[2].split("\\.");
		int nFw = (Integer.parseInt(sVersion[0]) << 24) | (Integer.parseInt(sVersion[1].substring(0, 1)) << 16) | (Integer.parseInt(sVersion[1].substring(1)) << 8);
		boolean bProtect = false;
		String sPassword = "";
		for (int i = 3; i < args.length; i++) {
			if (true == "protect".equals(args[i])) {
				bProtect = true;
			} else {
				sPassword = args[i];
			}
		}
		byte[] info = ByteBuffer.allocate(7).putShort(nOem).putInt(nFw).put((byte) (true == bProtect ? 3 : 2)).array();
		byte[] table = Files.readAllBytes(Paths.get("bin", nOem + ".bin"));
		// 3.6 and older lack the two unnumbered flags
		if (nFw < 0x03070000) {
			table = Arrays.copyOf(table, table.length - 2);
		}
		Path tableFile = Files.createTempFile("nwg", ".bin");
		tableFile.toFile().deleteOnExit();
		Files.write(tableFile, table);
		String sSit = "sit:administrator:" + sPassword;
		DatagramSocket server = new DatagramSocket(69, address);
		byte[] buffer = new byte[516];
		while (true) {
			DatagramPacket request = new DatagramPacket(buffer, buffer.length);
			server.receive(request);
			int nOpcode = ByteBuffer.wrap(buffer).getShort();
			// Only the file name is taken from the request; unlike the TFTP standard, which also
			// sends a transfer mode after the name, this stub ignores the mode, so netascii and
			// octet requests get the same bytes.
			String sName = new String(buffer, 2, request.getLength() - 2, "ISO-8859-1").split("\0")[0];
			// each transfer is answered from a new port
			DatagramSocket socket = new DatagramSocket(0, address);
			socket.setSoTimeout(1000);
			socket.connect(request.getSocketAddress());
			String sLine;
			try {
				if (1 == nOpcode && true == sName.equals("info")) {
					read(socket, info);
					sLine = "read info";
				} else if (1 == nOpcode && true == sName.equals(sSit)) {
					byte[] data = Files.readAllBytes(tableFile);
					read(socket, data);
					sLine = "read sit " + data.length + " bytes";
				} else if (2 == nOpcode && true == sName.equals(sSit)) {
					byte[] data = write(socket);
					Files.write(tableFile, data);
					sLine = "write sit " + HexFormat.of().formatHex(data);
				} else {
					int nError = true == sName.startsWith("sit:") ? 2 : 1;
					byte[] message = (2 == nError ? "Access violation" : "File not found").getBytes("ISO-8859-1");
					send(socket, ByteBuffer.allocate(5 + message.length).putShort((short) 5).putShort((short) nError).put(message).array());
					sLine = "error " + nError + " " + sName;
				}
			} catch (IOException e) {
				sLine = "dropped " + sName;
			}
			socket.close();
			System.out.println(sLine);
			System.out.flush();
		}
	}

	private static void send(DatagramSocket socket, byte[] packet) throws IOException {
		socket.send(new DatagramPacket(packet, packet.length));
	}

	// sends the packet until the answer of that opcode and block comes (3 resends), returns its data
	private static byte[] exchange(DatagramSocket socket, byte[] packet, int nOpcode, int nBlock) throws IOException {
		byte[] buffer = new byte[516];
		for (int i = 0; i < 4; i++) {
			send(socket, packet);
			try {
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				socket.receive(answer);
				ByteBuffer header = ByteBuffer.wrap(buffer);
				// Unlike the TFTP standard, where an ERROR packet ends the transfer, this stub
				// treats an error from the peer like any other unexpected packet: it ignores it
				// and sends its last packet again, up to four sends in all.
				if (nOpcode == header.getShort() && nBlock == (header.getShort() & 0xffff)) {
					return Arrays.copyOfRange(buffer, 4, answer.getLength());
				}
			} catch (SocketTimeoutException e) {
			}
		}
		throw new SocketTimeoutException();
	}

	private static void read(DatagramSocket socket, byte[] data) throws IOException {
		for (int nBlock = 1; ; nBlock++) {
			int nOffset = (nBlock - 1) * 512;
			int nLength = Math.min(512, data.length - nOffset);
			exchange(socket, ByteBuffer.allocate(4 + nLength).putShort((short) 3).putShort((short) nBlock).put(data, nOffset, nLength).array(), 4, nBlock);
			if (nLength < 512) {
				return;
			}
		}
	}

	private static byte[] write(DatagramSocket socket) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int nBlock = 0; ; nBlock++) {
			byte[] block = exchange(socket, acknowledge(nBlock), 3, nBlock + 1);
			data.write(block);
			if (block.length < 512) {
				send(socket, acknowledge(nBlock + 1));
				return data.toByteArray();
			}
		}
	}

	private static byte[] acknowledge(int nBlock) {
		return ByteBuffer.allocate(4).putShort((short) 4).putShort((short) nBlock).array();
	}
}
