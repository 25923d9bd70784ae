/*
 * Plays a sound file, choosing the decoder by the file name: names ending in ".mp3" go through the
 * JLayer Player, and any other name goes to playVoiceFile, which streams the file through the Java
 * Sound API. Both paths sleep five seconds after playback. main points play at wav/buzzer.mp3
 * under the working directory.
 */
package cn.com.sellato.exception;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class PlayBuzzerAudio {

	public static void play(String filename) throws Exception {

		try {
			// The extension test is case-sensitive, so "X.MP3" takes the Java Sound branch.
			if (filename.endsWith(".mp3")) {

				Player play = null;
				try {
					FileInputStream input = new FileInputStream(filename);  
					BufferedInputStream buffer = new BufferedInputStream(input);  
				   try {  
						play = new Player(buffer);  
						play.play();  
					} catch (JavaLayerException e) {  
						e.printStackTrace();  
					}  
					Thread.sleep(1000 * 5); 
					
				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
				}  
			} else {
				playVoiceFile(filename);
				Thread.sleep(1000 * 5);
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	public static String playVoiceFile(String fileName) throws Exception {
		if (!fileName.equals("")) {
			AudioInputStream audioInputStream = AudioSystem
					.getAudioInputStream(new File(fileName));
			AudioFormat audioFormat = audioInputStream.getFormat();
			DataLine.Info dataLineInfo = new DataLine.Info(
					SourceDataLine.class, audioFormat,
					AudioSystem.NOT_SPECIFIED);
			SourceDataLine sourceDataLine = (SourceDataLine) AudioSystem
					.getLine(dataLineInfo);
			// The line is opened with the stream's own format, so the bytes read below can be
			// written as they are.
			sourceDataLine.open(audioFormat);
			sourceDataLine.start();
			int cnt;
			byte tempBuffer[] = new byte[1024];
			// Reads in 1024-byte chunks until read returns -1, and skips writing when a read
			// returns zero bytes.
			while ((cnt = audioInputStream.read(tempBuffer, 0,
					tempBuffer.length)) != -1) {
				if (cnt > 0) {
					sourceDataLine.write(tempBuffer, 0, cnt);
				}// end if
			}// end while
				// Block and wait for internal buffer of the data line to
				// empty.
			sourceDataLine.drain();
			sourceDataLine.close();	
			return null;
		} else {
			// An empty name plays nothing, and both branches return null.
			return null;
		}
	}

	public static void main(String[] args) {
		String path = null;
		path = System.getProperty("user.dir") + "/wav/buzzer.mp3";

		System.out.println("-------path-----1-----:" + path);
		try {
			play(path);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}
}
