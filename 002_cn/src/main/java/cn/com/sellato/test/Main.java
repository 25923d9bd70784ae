/*
 * Prints 0.2 and its product with 0x3c, which is 60.
 */
package cn.com.sellato.test;

public class Main {
	
	public static void main(String[] args) {
		double a=0.2;		
		System.out.println(a);
		System.out.println(a*0x3c);
	}

}
