/*
 * Plain stand-in for the Arduino running the Voice Shield sketch (the ISD chip is not emulated).
 * Reads the programmer's 3-byte frames (0xFF, command, argument) from standard input, answers the
 * slot count and prints one line a command on standard error. socat puts it on a serial port:
 *   socat pty,raw,echo=0,link=/dev/ttyACM0 EXEC:"java stubs/VoiceShield.java 8"
 */
import java.io.IOException;

public class VoiceShield {
	public static void main(String[] args) throws IOException {
		int slots = Integer.parseInt(args[0]);
		int b;
		while ((b = System.in.read()) >= 0) {
			if (b != 0xFF)
				continue;
			int command = System.in.read();
			int argument = System.in.read();
			if (command == 0x04) {
				// Digits only: the programmer reads the whole reply with parseInt.
				System.out.print(slots);
				System.out.flush();
				System.err.println("count " + slots);
			}
			else if (command == 0x03)
				System.err.println("record " + argument);
			else if (command == 0x02)
				System.err.println("play " + argument);
			else if (command == 0x01)
				System.err.println("stop");
		}
	}
}
