import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.Radio;
import controlP5.ScrollList;
import controlP5.Slider;
import controlP5.Textarea;
import controlP5.Textlabel;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;
import processing.serial.Serial;

/*
 * VoiceShield programmer.
 *
 * Features:
 *  - 'Program' button starts programming of a file to the VoiceShield
 *       - File is defaultly set to "SoundScore.txt"
 */


public class VoiceShieldProgrammerV3 extends PApplet {
	// Program Wide 
	ControlP5 controlP5;
	PFont font;
	// Display and GUI Flags / Boolean
	boolean PortOpen;
	boolean ArduinoFlag;
	boolean ProgramFlag;
	boolean SlotFlag;
	boolean SampPlayFlag;
	int TabFlag;
	// Connection and programming state
	int portnumber;
	float SampTime;
	int sampletime;
	int vsSlotNumber;
	int SoundByteCount;
	int ProgramSize;
	int select;
	int lineCount;
	int index;
	//Display Objects
	Textarea myTextarea;
	Textlabel tSerialPort;
	Textlabel tStatus;
	Textlabel tScriptFile;
	Textlabel tSoundBytes;
	Textlabel tBytesLength;
	Textlabel tSlotStatus;
	Slider sn;
	//Temporary counter objects
	int temp, i;
	//Colour Scheme
	int myMainBackground;
	int myAccentBackground;
	int myAreaFill;
	int myColorBackground, myColorTitleText;

	//Text Colours
	int WHITEtext, REDtext, GREENtext;
	//Arduino Interface Objects
	Serial port;
	AudioPlayer song;
	Minim minim;
	//Interface strings
	String AudioListFile;
	String ConnectionWarning;
	String ArduinoError;
	String[] ports = Serial.list();
	String[] lines;

	public void setup() {
		//Set Defaults

		myMainBackground = color(255, 153, 0);
		myAccentBackground = color(255, 102, 0);
		myAreaFill = 128;
		myColorBackground = color(0, 0, 0);
		myColorTitleText = color(255, 255, 0);

		WHITEtext = color(255, 255, 255);
		REDtext = 0xFFCC0000;
		GREENtext = color (153, 255, 153);

		AudioListFile = "SoundScore.txt";

		ConnectionWarning = "Please connect to a remote Voice Shield first.";
		ArduinoError = "ERROR: Arduino did not respond, check that it is loaded with Voice Shield Sketch.";

		lineCount = 0;
		index = 0;
		temp = 0;
		i = 0;
		sampletime = 0;


		SoundByteCount = 0;
		ProgramSize = 0;

		select = 0;
		portnumber = 0;
		PortOpen = false;
		ArduinoFlag = false;
		ProgramFlag = false;
		SlotFlag = false;
		vsSlotNumber = 0;
		TabFlag = 0;

		SampTime = 0;
		SampPlayFlag = false;

		// Init the GUI
		size(552, 500);
		frameRate(25);
		background(myMainBackground);
		// The font "ArialBoldMT17.vlw" must be located in the 
		// current sketch's "data" directory to load successfully
		font = loadFont("ArialBoldMT17.vlw");
		textFont(font);

		//Tabs and sub Panels
		controlP5 = new ControlP5(this);
		controlP5.addTab(this, "Help");
		controlP5.trigger();

		controlP5.tab("default").setLabel("Main");
		// activate the event of a tab
		controlP5.tab("default").activateEvent(true);
		controlP5.tab("default").setId(1);

		controlP5.tab("Help").activateEvent(true);
		controlP5.tab("Help").setId(2);

		//Buttons Connect, Program, Record and play

		controlP5.addButton("Program", 20.0f, 30, 430, 80, 20).setId(1);

		controlP5.addButton("Connect", 4, 300, 430, 80, 20);
		controlP5.addButton("Stop", 5, 300, 90, 80, 20);
		controlP5.addButton("Play", 6.0f, 300, 115, 80, 20);
		controlP5.addButton("Record", 7.0f, 425, 115, 80, 20).setColorLabel(color(255, 0, 0));
		//Tabs variables for Help section.
		myTextarea = controlP5.addTextarea("helptext", "VoiceShield Help: For interface info goto shieldmaker.example \n \n1. Save your mp3 sound bytes to the same directory as this sketch. \n2. Open a serial connection to your Arduino. \n3. Press the program button to load the VoiceShield sounds. \n", 50, 50, (width-50), (height -50));
		myTextarea.setTab("Help");
		//Labels and Progress Bars
		controlP5.addTextlabel("SerStatus", "Serial Connection Status", 43, 100);
		controlP5.addTextlabel("ArdStatus", "Arduino Readiness Status", 43, 120);

		Textlabel label1 = controlP5.addTextlabel("Info", "Voice Shield Info", 30, 45);

		Textlabel label2 = controlP5.addTextlabel("Remote", "Voice Shield Remote Control", 300, 45);

		Textlabel label3 = controlP5.addTextlabel("Serial", "Arduino Serial Connection", 300, 165);

		Textlabel label4 = controlP5.addTextlabel("File", "Programming Script File", 30, 165);

		//Set text box colours
		label1.setColorValue(myColorTitleText);
		label2.setColorValue(myColorTitleText);
		label3.setColorValue(myColorTitleText);
		label4.setColorValue(myColorTitleText);

		//Setup for variable text lables added in draw

		//x, y, length of string, height, color, font type/size
		tStatus  = new Textlabel(this, "Please connect Voice Shield", 15, 485, 450, 100, WHITEtext, 2);
		tStatus.setFont(1);
		tSlotStatus = new Textlabel(this, "N.A.", 45, 406, 300, 100, WHITEtext, 2);
		tSlotStatus.setFont(1);
		tScriptFile = new Textlabel(this, AudioListFile, 30, 195, 300, 100, WHITEtext, 2);
		tScriptFile.setFont(1);
		tSoundBytes = new Textlabel(this, "0 Sound Bytes", 30, 77, 300, 100, WHITEtext, 2);
		tSoundBytes.setFont(1);
		tBytesLength = new Textlabel(this, "0 Seconds each", 150, 77, 300, 100, WHITEtext, 2);
		tBytesLength.setFont(1);
		tSerialPort = new Textlabel(this, "Not Connected", 300, 410, 300, 100, WHITEtext, 2);
		tSerialPort.setFont(1);
		tSerialPort.setColorValue(REDtext);

		lines = loadStrings(AudioListFile);
		lineCount = lines.length;
		ScrollList l = controlP5.addScrollList("myList", 30, 220, 200, 180);
		l.setLabel("Sound Slot#  - Name");

		for (int i=0;i<lines.length;i++) {
			// Each script line needs at least two tab-separated fields, slot then file name; a
			// shorter line throws here.
			String words [] = split(lines[i], '\t');
			// Item ids are 100 plus the line index; controlEvent treats any id above 99 as a list
			// pick, so other controllers must keep ids below 100.
			l.addItem(words[0] + '_' + words[1], i).setId(100+i);
		}

		Radio radio;
		radio = controlP5.addRadio("radio", 300, 205);

		for (i = 0;i < Serial.list().length;i++) { 
			radio.add("Port [" + i + "] " + ports[i], i);
		}
		// Needs at least one serial port; with none, ports[0] throws.
		radio.activate("Port [0] " + ports[0]);


		// Adding a slider
		sn = controlP5.addSlider("Select", 0, SoundByteCount, myColorBackground, 300, 65, 170, 14);

		//Load the audio player engine
		minim = new Minim(this);
		song = minim.loadFile("/SoundBytes/Monkey2.aiff");
		song.play();
		// Blocks setup until the start-up sound has finished.
		delay(song.length());
	}

	public void draw() {
		background(myMainBackground);
		fill(myAccentBackground);
		rect(0, 0, width, 25); 
		rect(0, height - 25, width, height - 25); 
		fill(myColorTitleText);
		text("Voice Shield Programmer", 190, 20);

		if (TabFlag != 1) {
			//Info Box
			makeroundsquare(10, 15, 40, 100, 250, myAreaFill); 
			//Remote Control
			makeroundsquare(10, 285, 40, 100, 250, myAreaFill); 
			//Programming Script File
			makeroundsquare(10, 15, 160, 300, 250, myAreaFill); 
			//Serial Connection
			makeroundsquare(10, 285, 160, 300, 250, myAreaFill); 

			//After box draw
			stroke(0); 
			line(20, 60, 255, 60); 
			line(290, 60, 525, 60); 
			line(20, 180, 255, 180); 
			line(290, 180, 525, 180);

			//Update display
			tScriptFile.draw(this);
			tBytesLength.draw(this);
			tStatus.draw(this);
			tSerialPort.draw(this);
			tSoundBytes.draw(this);
			tSlotStatus.draw(this);

			ellipseMode(CORNER);

			if (PortOpen) {
				fill(0, 255, 0);
			}
			else {
				fill(255, 0, 0);
			}
			ellipse(27, 98, 10, 10); 

			if (ArduinoFlag) {
				fill(0, 255, 0);
			}
			else {
				fill(255, 0, 0);
			}
			ellipse(27, 118, 10, 10); 

			if (SlotFlag) {
				fill(0, 255, 0);
			}
			else {
				fill(255, 0, 0);
			}
			ellipse(30, 405, 10, 10);
			ellipseMode(CENTER);
		}

		if (ProgramFlag)
		{
			if (index < ProgramSize)
			{
				// Programming runs one slot across several frames instead of looping, so the
				// window keeps redrawing. The first phase starts a recording and playback, and the
				// second waits for the deadline.
				if (SampPlayFlag == false)
				{
					String words [] = split(lines[index], '\t');
					tStatus.setValue("Record " + words[1] + " to address: " + words[0] + '.');
					String filename = words[1];
					//Serial Command for Record / Playback
					port.write(0xFF); 
					port.write(0x03); 
					port.write(PApplet.parseInt(words[0])); 
					delay(950); 
					SampPlayFlag = true;
					//This should launch the ISD playback and grab the length to evaluate when
					//it is finished and therefore set the bit to reset for the next slot.
					ISD(filename);
					//Read the length of the playback stored in the global sampletime var
					SampTime = millis();
					// Deadline is now plus the sample length and margin; at 25 frames per second
					// it is checked every 40 ms, so the stop may come up to about 40 ms late.
					SampTime = SampTime + sampletime;
				}
				else
				{
					if (millis() > SampTime)
					{
						// Advance only after the deadline, then send 0x01 (the same stop frame as
						// the Stop button) and release this sample's player before the next slot
						// opens a new one.
						index = index + 1;
						SampPlayFlag = false;
						port.write(0xFF); 
						port.write(0x01); 
						port.write(0); 
						song.close();
					}
				}
			}
			else
			{
				// Reset so a later Program press starts again from the first line.
				index = 0;
				ProgramFlag = false;
				tStatus.setValue("Finished Recording");
			}
		}
	}

	public void ISD( String filename)
	{ 
		//Plays the sound byte and stores its length (plus a margin) in sampletime
		song.close();
		song = minim.loadFile("/SoundBytes/" + filename);
		song.play();
		// Adds a 100 ms margin, e.g. a 2000 ms file gives 2100 ms before the stop frame is sent.
		sampletime = song.length() + 100;
	}

	//round square
	/* Parameters
	 * rad = corner radius
	 * x, y coordinates
	 * h, w = rect height and width
	 * c = fill colour
	 */
	public void makeroundsquare( float rad, int x, int y, int h, int w, int c) {

		fill(c);
		noStroke();

		// Two overlapping rectangles form a cross and the arcs fill the corners; the radius adds
		// half its size on each side, e.g. 10 adds 5 px.
		rect(x - rad/2, y, w + rad, h);
		rect(x, y - rad/2, w, h + rad);

		stroke(0); 
		strokeWeight(1); 

		arc(x, y, rad, rad, PI, 3*PI/2); 
		arc(x + w, y, rad, rad, 3*PI/2, 0); 
		arc(x + w, y + h, rad, rad, 0, PI/2); 
		arc(x, y + h, rad, rad, PI/2, PI); 

		line(x, y - rad/2, x + w, y - rad/2); 
		line(x + w + rad/2, y, x + w + rad/2, y + h); 
		line(x + w, y + h + rad/2, x, y + h + rad/2); 
		line(x - rad/2, y + h, x - rad/2, y);
	}

	//Subs

	//step 1 connect buttons
	public void Connect(float theValue) {
		if (!PortOpen) { 
			tStatus.setValue("Connecting to Port [" + portnumber + ']'); 

			port = new Serial(this, ports[portnumber], 9600); 
			// Set once the Serial is open, so a port that fails to open can be tried again.
			PortOpen = true; 
			tSerialPort.setValue("Connected to Port [" + portnumber + "] " + ports[portnumber]);
			tSerialPort.setColorValue(GREENtext);

			ReadSoundBytes();

			if (SoundByteCount <= 0) { 

				tStatus.setValue(ArduinoError);
				tStatus.setColorValue(REDtext);
				ArduinoFlag = false;
			} 
			else { 
				ArduinoFlag = true;
			}
		} 
		else { 
			port.clear(); 
			port.stop(); 
			tSerialPort.setValue("Not Connected");
			PortOpen = false;
			// Ends any programming, so draw stops writing and a later Program starts from line 0.
			ProgramFlag = false;
			SampPlayFlag = false;
			index = 0;
			tSerialPort.setColorValue(REDtext);
			tStatus.setValue("Port disconnected.");
			tStatus.setColorValue(WHITEtext);
		}
	}

	public void radio(int portnumber) {
		this.portnumber = portnumber;
	}

	//Stop button
	public void Stop(int theValue) {
		tStatus.setValue("Remote Playback / Record: Stopped");
		tStatus.setColorValue(WHITEtext);

		if (PortOpen)
		{
			port.write(0xFF); 
			port.write(0x01); 
			port.write(0); 
		}
	}

	public void Program(float theValue) {
		if (!PortOpen)
		{
			tStatus.setValue(ConnectionWarning);
			tStatus.setColorValue(REDtext);
		}
		else if (!ArduinoFlag)
		{
			tStatus.setValue(ArduinoError);
			tStatus.setColorValue(REDtext);
		}
		else
		{
			tStatus.setValue("Program the ISD chip. " + theValue);
			tStatus.setColorValue(WHITEtext);
			ProgramFlag = true;
		}
	}

	public void Record(int theValue) {
		if (!PortOpen)
		{
			tStatus.setValue(ConnectionWarning);
			tStatus.setColorValue(REDtext);
		}
		else if (!ArduinoFlag)
		{
			tStatus.setValue(ArduinoError);
			tStatus.setColorValue(REDtext);
		}
		else
		{
			tStatus.setValue("RECORDING .....");
			tStatus.setColorValue(WHITEtext);
			port.write(0xFF); 
			port.write(0x03); 
			port.write(vsSlotNumber);
		}
	}

	public void Play(int theValue) {
		if (!PortOpen)
		{
			tStatus.setValue(ConnectionWarning);
			tStatus.setColorValue(REDtext);
		}
		else if (!ArduinoFlag)
		{
			tStatus.setValue(ArduinoError);
			tStatus.setColorValue(REDtext);
		}
		else
		{
			tStatus.setValue("PLAYING from slot #:" + vsSlotNumber);
			tStatus.setColorValue(WHITEtext);
			port.write(0xFF); 
			port.write(0x02); 
			port.write(vsSlotNumber);
		}
	}

	public void Select(int theValue) {
		if (!PortOpen)
		{
			tStatus.setValue(ConnectionWarning);
			tStatus.setColorValue(REDtext);
		}
		else
		{
			vsSlotNumber = theValue;
			if (vsSlotNumber > SoundByteCount)
			{
				tStatus.setValue("Selected slot # " + vsSlotNumber + " WARNING: SELECTED SLOT IS OUT OF RANGE. MAX IS " + SoundByteCount);
				tStatus.setColorValue(REDtext);
			}
			else
			{
				tStatus.setValue("Selected slot # " + vsSlotNumber);
				tStatus.setColorValue(WHITEtext);
			}
		}
	}

	//Subs for Serial 
	public void ReadSoundBytes() {
		// Updates the number of bytes 

		delay(2000); 

		//writing a 4 should get a response of SoundByteCount 
		port.write(0xFF); 
		port.write(0x04); 
		port.write(0); 
		SoundByteCount = 0;
		// Waits for the reply before checking; if nothing has arrived, SoundByteCount stays 0,
		// and Connect then reports the Arduino error.
		delay(1000); 

		if (port.available () > 0) { 
			String tempstr = port.readString(); 
			SoundByteCount = PApplet.parseInt(tempstr);
			tSoundBytes.setValue(SoundByteCount + " Sound Bytes"); 

			//I'll assume worst case for the textLabel so, 240 seconds / # of bytes
			if (SoundByteCount > 0) {
				// Integer division, e.g. 240 / 8 = 30 and 240 / 7 = 34.
				temp = (240 / SoundByteCount);
				tBytesLength.setValue(temp + " Seconds per Byte");  
			}

			Stop(0); 

			if (lineCount > SoundByteCount) {
				tStatus.setValue("WARNING: Program larger then slots in the Voice Shield, only first " + SoundByteCount + " will be used.");
				tStatus.setColorValue(REDtext);
				sn.setMax(lineCount);
				SlotFlag = false;
				tSlotStatus.setValue("WARNING: Program too large.");
				tSlotStatus.setColorValue(REDtext);
				// Caps the programming loop to the board's slot count, e.g. 10 script lines and 8
				// slots record only lines 0 to 7.
				ProgramSize = SoundByteCount;
			}
			else {
				tStatus.setValue("Ready");
				tStatus.setColorValue(WHITEtext);
				tSlotStatus.setValue("OK");
				tSlotStatus.setColorValue(WHITEtext);

				sn.setMax(SoundByteCount);
				SlotFlag = true;
				// Every script line fits, so all of them are recorded.
				ProgramSize = lineCount;
			}
		}
	}

	public void stop()
	{
		song.close();
		minim.stop();
		super.stop();
	}

	public void controlEvent(ControlEvent theEvent) {

		if (theEvent.isController()) { 
			if ( theEvent.controller().id()>99) {

				// Maps the list item back to its line index, not to the slot number in column one.
				select = theEvent.controller().id() - 100;

				vsSlotNumber = select;
				sn.setValue(vsSlotNumber);
				tStatus.setValue("Selected slot # " + vsSlotNumber);
				tStatus.setColorValue(WHITEtext);
			}
		} 
		else if (theEvent.isTab()) {
			// Tab id 1 is Main; any other tab sets TabFlag, which stops draw() painting the main
			// panels.
			if (theEvent.tab().id()==1)
				TabFlag = 0;
			else
				TabFlag = 1;
		}
	}

	public static void main(String[] args) {
		PApplet.main(new String[]{"VoiceShieldProgrammerV3"});
	}
}
