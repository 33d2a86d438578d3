/*
 * Static regular-expression checks for e-mail addresses and five-digit codes; each pattern has to
 * match the whole input.
 */
package com.TORTEVIO.missedcallsonmail;

import java.util.regex.Pattern;

public class Validator {

	private static final Pattern EMAIL_ID_VERIFICATION = 
	          Pattern.compile("[a-zA-Z0-9+._%\\-+]{1,256}@" + "." + "+\\.[a-z]+");

	
	public static boolean isValidEmail(final String email) {
	      return EMAIL_ID_VERIFICATION.matcher(email).matches();
	}
	
	private static final Pattern ZIPCODE_VERIFICATION = 
	          Pattern.compile("[0-9]{5}");

	public static boolean isValidZipcode(final String zipcode) {
	      return ZIPCODE_VERIFICATION.matcher(zipcode).matches();
	  }

}
