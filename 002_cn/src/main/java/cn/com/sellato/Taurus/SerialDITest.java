/*
 * Defines a runnable class whose main method performs no work.
 */
package cn.com.sellato.Taurus;

public class SerialDITest {

	/**
	 * Arguments are ignored; running it exits at once without output.
	 */
	public static void main(String[] args) {
	}

}
