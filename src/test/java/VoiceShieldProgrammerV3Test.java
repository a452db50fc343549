import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ddf.minim.AudioPlayer;

import processing.core.PApplet;
import processing.event.MouseEvent;

/*
 * Runs the programmer as main() does, against the Voice Shield stand-in on /dev/ttyACM0, and
 * clicks its controls where setup() put them.
 */
public class VoiceShieldProgrammerV3Test {
	static final String PORT = "/dev/ttyACM0";
	static VoiceShieldProgrammerV3 sketch;
	static Process device;
	static int deviceSlots;
	static AudioPlayer startUpSound;
	// What the stand-in printed, and when each line arrived
	static List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Entry i is the arrival time in ms of received's line i; both lists are cleared together so
	 * their indices stay paired.
	 */
	static List<Long> receivedAt = Collections.synchronizedList(new ArrayList<Long>());

	@BeforeClass
	public static void start() throws Exception {
		// The board must exist before the sketch starts, because the port list that
		// startListsScriptPortAndLoadsStartUpSound checks has to contain PORT.
		startDevice(8);
		sketch = new VoiceShieldProgrammerV3();
		PApplet.runSketch(new String[] { "VoiceShieldProgrammerV3" }, sketch);
		// Waits until frames have been drawn, so that setup has run and its controls exist before
		// any click.
		await(() -> sketch.frameCount > 1);
		// Keeps song as it stood after the first frames, since later tests may replace
		// sketch.song.
		startUpSound = sketch.song;
	}

	@AfterClass
	public static void end() throws Exception {
		device.destroy();
	}

	static void startDevice(int slots) throws Exception {
		if (device != null) {
			device.destroy();
			// Waiting for the old socat to exit lets the new one create the PORT link again.
			device.waitFor();
		}
		device = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "EXEC:java -cp target/classes VoiceShield " + slots).start();
		deviceSlots = slots;
		// Cleared before the new reader starts, so no lines from an earlier board mix in.
		received.clear();
		receivedAt.clear();
		BufferedReader err = new BufferedReader(new InputStreamReader(device.getErrorStream()));
		new Thread(() -> {
			try {
				// The loop ends when stderr closes, which happens after destroy().
				for (String line; (line = err.readLine()) != null; ) {
					receivedAt.add(System.currentTimeMillis());
					received.add(line);
				}
			}
			catch (Exception e) {
			}
		}).start();
		// socat creates the link asynchronously after start, so the test waits for the file to
		// appear.
		await(() -> new File(PORT).exists());
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Checked only while the condition is still false, so a condition that becomes true at
			// the last poll still passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	// A press posted to the sketch; it is handled once two frames have passed.
	static void click(int x, int y) throws Exception {
		int frame = sketch.frameCount;
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.PRESS, 0, x, y, PApplet.LEFT, 1));
		// Example: posted during frame 10, this returns once frameCount reaches 12.
		await(() -> sketch.frameCount > frame + 1);
	}

	// Connects to a board with this many slots and returns what the stand-in printed meanwhile.
	static List<String> connect(int slots) throws Exception {
		// Both a closed port and a different slot count force a fresh board; otherwise the method
		// returns only the lines printed since the last clear.
		if (!sketch.PortOpen || slots != deviceSlots) {
			disconnect();
			startDevice(slots);
			// Radio rows are 14 px apart, so if PORT is third in ports the click lands at y = 210
			// + 28 = 238.
			click(305, 210 + 14 * Arrays.asList(sketch.ports).indexOf(PORT));
			click(310, 440);
			// Waits for two lines, the count reply and the stop that follows it.
			await(() -> received.size() > 1);
		}
		// The copy is taken before clearing, so later expect calls see only new lines.
		List<String> lines = new ArrayList<String>(received);
		received.clear();
		receivedAt.clear();
		return lines;
	}

	static void expect(String... lines) throws Exception {
		await(() -> received.size() >= lines.length);
		// Compares the whole list, so any extra line also fails.
		assertEquals(Arrays.asList(lines), received);
	}

	static void disconnect() throws Exception {
		if (sketch.PortOpen)
			click(310, 440);
	}

	static void program() throws Exception {
		click(40, 440);
		// ProgramFlag turning false marks the end of the programming run.
		await(() -> !sketch.ProgramFlag);
	}

	static Object field(Object o, String name) throws Exception {
		// Walks up the superclasses because text and colorLabel are declared in Textlabel or
		// Controller rather than in the runtime class; rethrows once Object has no such field.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e) {
				if (c == Object.class)
					throw e;
			}
		}
	}

	static String status() throws Exception {
		return (String) field(sketch.tStatus, "text");
	}

	static int statusColor() throws Exception {
		return (Integer) field(sketch.tStatus, "colorLabel");
	}

	@Test
	public void startListsScriptPortAndLoadsStartUpSound() throws Exception {
		List<String> shown = new ArrayList<String>();
		// Gathers ScrollList item labels, where the sound files appear, and Radio labels, where
		// the ports appear.
		for (Object c : (List<?>) field(sketch.controlP5, "controllers")) {
			if (c instanceof controlP5.ScrollList) {
				for (Object item : (List<?>) field(c, "items"))
					shown.add((String) field(item, "label"));
			}
			if (c instanceof controlP5.Radio)
				shown.addAll((List<String>) field(c, "labels"));
		}
		assertTrue(shown.containsAll(Arrays.asList("0_Welcome.aiff", "1_Alarm.wav", "2_Goodbye.mp3")));
		assertTrue(shown.contains("Port [" + Arrays.asList(sketch.ports).indexOf(PORT) + "] " + PORT));
		assertEquals(500, startUpSound.length());
	}

	@Test
	public void connectReadsTheSlotCount() throws Exception {
		disconnect();
		assertEquals(Arrays.asList("count 8", "stop"), connect(8));
		assertTrue(sketch.PortOpen && sketch.ArduinoFlag && sketch.SlotFlag);
		assertEquals("Ready", status());
		assertEquals("OK", field(sketch.tSlotStatus, "text"));
		assertEquals("8 Sound Bytes", field(sketch.tSoundBytes, "text"));
		assertEquals("30 Seconds per Byte", field(sketch.tBytesLength, "text"));
	}

	@Test
	public void connectAgainDisconnectsAndThenReconnects() throws Exception {
		connect(8);
		click(310, 440);
		assertFalse(sketch.PortOpen);
		assertEquals("Port disconnected.", status());
		assertEquals("Not Connected", field(sketch.tSerialPort, "text"));
		// 0xFFCC0000 is the red that the other tests also expect for warnings.
		assertEquals(0xFFCC0000, field(sketch.tSerialPort, "colorLabel"));
		click(310, 440);
		assertTrue(sketch.PortOpen && sketch.ArduinoFlag);
		expect("count 8", "stop");
		// A port that fails to open leaves it unconnected, so Connect can try again.
		click(310, 440);
		// Destroying socat removes the link, so the next Connect cannot open the port.
		device.destroy();
		await(() -> !new File(PORT).exists());
		click(310, 440);
		assertFalse(sketch.PortOpen);
		assertEquals(Arrays.asList("count 8", "stop"), connect(8));
		assertTrue(sketch.PortOpen);
	}

	@Test
	public void boardWithFewerSlotsThanLinesProgramsOnlyThatMany() throws Exception {
		connect(2);
		assertEquals("WARNING: Program larger then slots in the Voice Shield, only first 2 will be used.", status());
		assertEquals(0xFFCC0000, statusColor());
		assertFalse(sketch.SlotFlag);
		program();
		expect("record 0", "stop", "record 1", "stop");
	}

	@Test
	public void boardAnsweringZeroIsNotReadyAndJobsRefuse() throws Exception {
		connect(0);
		assertFalse(sketch.ArduinoFlag);
		assertEquals(sketch.ArduinoError, status());
		assertEquals(0xFFCC0000, statusColor());
		// These points are Program, Play and Record, as the other tests click them.
		for (int[] button : new int[][] { { 40, 440 }, { 310, 125 }, { 435, 125 } }) {
			// Blanking the status first proves that each click wrote the error again.
			sketch.tStatus.setValue("");
			click(button[0], button[1]);
			assertEquals(sketch.ArduinoError, status());
		}
		assertFalse(sketch.ProgramFlag);
		// connect cleared received, so an empty list means no frame reached the board.
		assertEquals(Collections.emptyList(), received);
	}

	@Test
	public void jobsWarnWhileNotConnected() throws Exception {
		disconnect();
		// The fourth point lies on the slot slider.
		for (int[] control : new int[][] { { 40, 440 }, { 310, 125 }, { 435, 125 }, { 400, 70 } }) {
			sketch.tStatus.setValue("");
			click(control[0], control[1]);
			assertEquals(sketch.ConnectionWarning, status());
			assertEquals(0xFFCC0000, statusColor());
		}
		assertFalse(sketch.ProgramFlag);
	}

	@Test
	public void programRecordsEachLineForItsSoundLengthThenStartsAgain() throws Exception {
		connect(8);
		program();
		assertEquals("Finished Recording", status());
		expect("record 0", "stop", "record 1", "stop", "record 2", "stop");
		int[] lengths = { 400, 300, 575 };
		for (int i = 0; i < 3; i++)
			assertTrue(receivedAt.get(2 * i + 1) - receivedAt.get(2 * i) >= lengths[i] + 100);
		received.clear();
		program();
		expect("record 0", "stop", "record 1", "stop", "record 2", "stop");
		// Connect while programming disconnects and ends it; the next Program starts at line 0.
		received.clear();
		click(40, 440);
		// Waits until the second line has started, so the disconnect interrupts the run partway
		// through.
		await(() -> received.contains("record 1"));
		click(310, 440);
		assertFalse(sketch.ProgramFlag);
		connect(8);
		program();
		expect("record 0", "stop", "record 1", "stop", "record 2", "stop");
	}

	@Test
	public void playAndStopSendTheirFrames() throws Exception {
		connect(8);
		// Taking the list's top at y 220, ScrollList.press gives row 40 / 16 - 1 = 1, which is the
		// second item, slot 1.
		click(40, 220 + 16 * 2 + 8);
		click(310, 125);
		assertEquals("PLAYING from slot #:1", status());
		click(310, 100);
		assertEquals("Remote Playback / Record: Stopped", status());
		expect("play 1", "stop");
	}

	@Test
	public void recordSendsTheRecordFrameForTheSelectedSlot() throws Exception {
		connect(8);
		// Same arithmetic: 56 / 16 - 1 = 2, the third item.
		click(40, 220 + 16 * 3 + 8);
		click(435, 125);
		assertEquals("RECORDING .....", status());
		expect("record 2");
	}

	@Test
	public void sliderSelectsSlotAndWarnsAboveTheBoardsCount() throws Exception {
		connect(2);
		// The stub slider maps x linearly over its 170 px width and the sketch gets the rounded
		// value, so x 356 gives 1 and x 469 gives 3.
		click(300 + 170 / 3, 70);
		assertEquals(1, sketch.vsSlotNumber);
		assertEquals("Selected slot # 1", status());
		click(469, 70);
		assertEquals(3, sketch.vsSlotNumber);
		assertEquals("Selected slot # 3 WARNING: SELECTED SLOT IS OUT OF RANGE. MAX IS 2", status());
		assertEquals(0xFFCC0000, statusColor());
	}

	@Test
	public void listPickSelectsItsLineIndexAndMovesTheSlider() throws Exception {
		connect(8);
		click(40, 220 + 16 * 3 + 8);
		assertEquals(2, sketch.vsSlotNumber);
		assertEquals("Selected slot # 2", status());
		// The slider's float value follows the list pick.
		assertEquals(2f, field(sketch.sn, "value"));
	}

	@Test
	public void helpTabHidesTheMainPanelsAndMainBringsThemBack() throws Exception {
		click(50, 8);
		assertEquals(1, sketch.TabFlag);
		for (int i = 0; i < 10; i++) {
			// Samples for about 200 ms to check that the main panel's fill never appears at (20,
			// 300).
			assertEquals(sketch.myMainBackground, sketch.get(20, 300));
			Thread.sleep(20);
		}
		click(10, 8);
		assertEquals(0, sketch.TabFlag);
		// Polled because the main panels return only once later frames have been drawn.
		await(() -> sketch.get(20, 300) == sketch.color(sketch.myAreaFill));
	}
}
