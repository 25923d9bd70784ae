/*
 * Declares the event codes as String constants whose values are the four digits in their names, so
 * E3012 holds "3012". The codes form nine runs, each with no gaps: 1001–1007, 2001–2004,
 * 3001–3049, 3501–3564, 4001–4018, 5001–5003, 6001–6008, 7001–7002 and 8001–8035. Because this is
 * an interface, it carries only these constants; a class can implement it to use the names
 * unqualified, or callers can write EventCode.E1001.
 */
package cn.com.sellato.constants;

public interface EventCode {

	/**
	 * Fields in an interface are implicitly public, static and final, so leaving these modifiers
	 * off would keep the same meaning. The 1000 run holds seven codes, 1001 through 1007.
	 */
	public static final String E1001 = "1001";
	public static final String E1002 = "1002";
	public static final String E1003 = "1003";
	public static final String E1004 = "1004";
	public static final String E1005 = "1005";
	public static final String E1006 = "1006";
	public static final String E1007 = "1007";

	/**
	 * The 2000 run has four codes, 2001 to 2004. The first digit of every value matches its run,
	 * so the leading character of a code tells its group.
	 */
	public static final String E2001 = "2001";
	public static final String E2002 = "2002";
	public static final String E2003 = "2003";
	public static final String E2004 = "2004";

	/**
	 * The 3000 numbers are split into two runs: 3001 to 3049 starting here, then a second run from
	 * 3501, with nothing declared between 3050 and 3500.
	 */
	public static final String E3001 = "3001";
	public static final String E3002 = "3002";
	public static final String E3003 = "3003";
	
	/**
	 * The values are plain strings, so a code read from elsewhere must be matched with equals()
	 * rather than ==, because two equal strings built at run time need not be the same object.
	 */
	public static final String E3004 = "3004";
	public static final String E3005 = "3005";
	public static final String E3006 = "3006";
	public static final String E3007 = "3007"; 
	public static final String E3008 = "3008"; 
	public static final String E3009 = "3009"; 
	public static final String E3010 = "3010"; 
	public static final String E3011 = "3011"; 
	public static final String E3012 = "3012"; 
	public static final String E3013 = "3013"; 
	public static final String E3014 = "3014"; 
	public static final String E3015 = "3015"; 
	public static final String E3016 = "3016"; 
	public static final String E3017 = "3017"; 
	public static final String E3018 = "3018"; 
	public static final String E3019 = "3019"; 
	public static final String E3020 = "3020"; 
	public static final String E3021 = "3021"; 
	public static final String E3022 = "3022"; 
	public static final String E3023 = "3023"; 
	public static final String E3024 = "3024"; 
	public static final String E3025 = "3025"; 
	
	public static final String E3026 = "3026";
	
	public static final String E3027 = "3027";
	
	public static final String E3028 = "3028";
	
	public static final String E3029 = "3029";
	
	public static final String E3030 = "3030";
	
	public static final String E3031 = "3031";
	
	public static final String E3032 = "3032";
	
	public static final String E3033 = "3033";
	
	public static final String E3034 = "3034";
	
	public static final String E3035 = "3035";
	
	public static final String E3036 = "3036";
	
	public static final String E3037 = "3037";
	
	public static final String E3038 = "3038";
	
	public static final String E3039 = "3039";
	
	public static final String E3040 = "3040";
	
	public static final String E3041 = "3041";
	
	public static final String E3042 = "3042";
	
	public static final String E3043 = "3043";
	
	
	/**
	 * The first 3000 run continues without gaps up to 3049, forty-nine codes in all.
	 */
	public static final String E3044 = "3044";
	
	public static final String E3045 = "3045";
	
	public static final String E3046 = "3046";
	
	public static final String E3047 = "3047";
	
	public static final String E3048 = "3048";
	
	public static final String E3049 = "3049";
	
	
	/**
	 * The second 3000 run, 3501 through 3564, has sixty-four codes. Each value is a compile-time
	 * constant, so the compiler copies it into every class that uses it, and a changed value
	 * reaches those classes only after they are recompiled.
	 */
	public static final String E3501 = "3501";
	
	public static final String E3502 = "3502";
	
	public static final String E3503 = "3503";
	
	public static final String E3504 = "3504";
	
	public static final String E3505 = "3505";
	
	public static final String E3506 = "3506";
	
	public static final String E3507 = "3507";
	
	public static final String E3508 = "3508";
	
	public static final String E3509 = "3509";
	
	public static final String E3510 = "3510";
	
	public static final String E3511 = "3511";
	
	public static final String E3512 = "3512";
	
	public static final String E3513 = "3513";
	
	public static final String E3514 = "3514";
	
	public static final String E3515 = "3515";
	
	public static final String E3516 = "3516";
	
	public static final String E3517 = "3517";
	
	public static final String E3518 = "3518";
	
	public static final String E3519 = "3519";
	
	public static final String E3520 = "3520";
	
	public static final String E3521 = "3521";
	
	public static final String E3522 = "3522";
	
	public static final String E3523 = "3523";
	
	public static final String E3524 = "3524";
	
	public static final String E3525 = "3525";
	
	public static final String E3526 = "3526";
	
	public static final String E3527 = "3527";
	
	public static final String E3528 = "3528";
	
	public static final String E3529 = "3529";
	
	public static final String E3530 = "3530";
	
	public static final String E3531 = "3531";
	
	public static final String E3532 = "3532";
	
	public static final String E3533 = "3533";
	
	public static final String E3534 = "3534";
	
	public static final String E3535 = "3535";
	
	public static final String E3536 = "3536";
	
	public static final String E3537 = "3537";
	
	public static final String E3538 = "3538";
	
	public static final String E3539 = "3539";
	
	public static final String E3540 = "3540";
	
	public static final String E3541 = "3541";
	
	public static final String E3542 = "3542";
	
	public static final String E3543 = "3543";
	
	public static final String E3544 = "3544";
	
	public static final String E3545 = "3545";
	
	public static final String E3546 = "3546";
	
	public static final String E3547 = "3547";
	
	public static final String E3548 = "3548";
	
	
	/**
	 * 3549 to 3564 close the second 3000 run.
	 */
	public static final String E3549 = "3549";
	public static final String E3550 = "3550";
	public static final String E3551 = "3551";
	public static final String E3552 = "3552";
	public static final String E3553 = "3553";
	public static final String E3554 = "3554";
	public static final String E3555 = "3555";
	public static final String E3556 = "3556";
	public static final String E3557 = "3557";
	public static final String E3558 = "3558";
	public static final String E3559 = "3559";
	public static final String E3560 = "3560";
	public static final String E3561 = "3561";
	public static final String E3562 = "3562";
	public static final String E3563 = "3563";
	public static final String E3564 = "3564";
	
	
	/**
	 * The 4000 run has eighteen codes, 4001 through 4018.
	 */
	public static final String E4001 = "4001";
	public static final String E4002 = "4002";
	public static final String E4003 = "4003";
	public static final String E4004 = "4004";
	public static final String E4005 = "4005";
	public static final String E4006 = "4006";
	public static final String E4007 = "4007";
	public static final String E4008 = "4008";
	public static final String E4009 = "4009";
	public static final String E4010 = "4010";
	public static final String E4011 = "4011";
	public static final String E4012 = "4012";
	public static final String E4013 = "4013";
	public static final String E4014 = "4014";
	public static final String E4015 = "4015";
	public static final String E4016 = "4016";
	public static final String E4017 = "4017";
	public static final String E4018 = "4018";

	/**
	 * The 5000 run has three codes; the 6000 run that follows has eight, from 6001 to 6008, and
	 * the 7000 run has two, 7001 and 7002.
	 */
	public static final String E5001 = "5001";
	public static final String E5002 = "5002";
	public static final String E5003 = "5003";

	public static final String E6001 = "6001";
	public static final String E6002 = "6002";
	public static final String E6003 = "6003";
	public static final String E6004 = "6004";
	public static final String E6005 = "6005";
	public static final String E6006 = "6006";
	public static final String E6007 = "6007";
	public static final String E6008 = "6008";
	public static final String E7001 = "7001";
	public static final String E7002 = "7002";

	/**
	 * The 8000 run has thirty-five codes, 8001 through 8035, more than any other run except the
	 * two 3000 runs.
	 */
	public static final String E8001 = "8001";
	
	public static final String E8002 = "8002";
	
	public static final String E8003 = "8003";
	
	public static final String E8004 = "8004";
	
	public static final String E8005 = "8005";
	
	public static final String E8006 = "8006";
	
	public static final String E8007 = "8007";
	
	public static final String E8008 = "8008";
	
	public static final String E8009 = "8009";
	
	public static final String E8010 = "8010";
	
	public static final String E8011 = "8011";
	
	public static final String E8012 = "8012";
	
	public static final String E8013 = "8013";
	
	public static final String E8014 = "8014";
	
	public static final String E8015 = "8015";
	
	public static final String E8016 = "8016";
	
	public static final String E8017 = "8017";
	
	public static final String E8018 = "8018";
	
	public static final String E8019 = "8019";
	
	public static final String E8020 = "8020";
	
	public static final String E8021 = "8021";
	
	public static final String E8022 = "8022";
	
	public static final String E8023 = "8023";
	
	public static final String E8024 = "8024";
	
	public static final String E8025 = "8025";
	
	public static final String E8026 = "8026";
	
	public static final String E8027 = "8027";
	
	public static final String E8028 = "8028";
	
	public static final String E8029 = "8029";
	
	public static final String E8030 = "8030";
	
	public static final String E8031 = "8031";
	
	public static final String E8032 = "8032";
	
	public static final String E8033 = "8033";
	
	public static final String E8034 = "8034";
	
	/**
	 * The highest number in the 8000 run and the last constant the interface declares.
	 */
	public static final String E8035 = "8035";

}
