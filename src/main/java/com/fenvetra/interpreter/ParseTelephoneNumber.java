/*
 * Parses telephone numbers with libphonenumber and returns each result as an Expr: either the
 * shared $Failed symbol or an Association of Prefix, ISOCode, Phone and NumberType rules. Every
 * parse overload follows the same path: map letters to keypad digits or reject stray characters,
 * resolve a region, parse and validate, then hand the PhoneNumber to createAssociationExpr, which
 * picks the Phone text by format name. parseList runs parse over many numbers, trying several
 * regions for each.
 */
package com.fenvetra.interpreter;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.fenvetra.jlink.Expr;

import java.util.regex.Pattern;

public class ParseTelephoneNumber {
	// Any character outside the digits and separators accepted in a phone number
	private static final Pattern charactersRegex = Pattern.compile("[^0-9\\s-x\u2010-\u2015\u2212\u30fc\uff0d-\uff0f\u00a0\u00ad\u200b\u2060\u3000()\uff08\uff09\uff3b\uff3d.\\[\\]/~\u2053\u223c\uff5e+]+");
	
	/**
	 * Callers and parseList compare against this instance by identity, which works because every
	 * failure path here returns this same constant.
	 */
	public static final Expr FAILED      = new Expr(Expr.SYMBOL, "$Failed");
	public static final Expr RULE        = new Expr(Expr.SYMBOL, "Rule");
	public static final Expr ASSOCIATION = new Expr(Expr.SYMBOL, "Association");
	
	/**
	 * Builds Rule[lhs, rhs], the key-value pair used inside the Association.
	 */
	public static Expr newRule(Expr lhs, Expr rhs) {
		return new Expr(RULE, new Expr[] {lhs, rhs});
	}
	
	private ParseTelephoneNumber() {}
		

	public static Expr parseList(String[] numbers, String[] isoArgs,
			String format) {
		PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
		Expr temp = FAILED;

		int len = numbers.length;
		Expr[] res = new Expr[len];

		for (int i = 0; i < len; i++) {
			// Regions are tried in the given order and the first non-failed result wins; with
			// {"US","DE"}, a number valid under US never reaches DE.
			for (String isoArg : isoArgs) {
				temp = parse(phnUtil, numbers[i], isoArg, format);
				if (temp != FAILED) break;
			}
			res[i] = temp;
		}

		// One entry per input number, in input order.
		return new Expr(new Expr(Expr.SYMBOL, "List"), res);
	}

	public static Expr parse(String number, String isoArg, String format) {
		PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
		return parse(phnUtil, number, isoArg, format);
	}

	public static Expr parse(PhoneNumberUtil phnUtil, String number,
			String isoArg, String format) {

		PhoneNumber phn = null;
		String normalizedNumber = null;
		String isoCode = null;
		// Numbers with letters have them mapped to their keypad digits and skip the character check.
		// Any other input with a character outside the accepted set fails at once.
		if (phnUtil.isAlphaNumber(number))
			normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
		else {
			if (charactersRegex.matcher(number).find())
				return FAILED;
			else
				normalizedNumber = number;
		}
		// A one-to-three digit calling code, with or without '+', is turned into its main region,
		// e.g. "+49" parses to 49 and then maps to "DE"; anything else is used as a region code.
		if (isoArg.matches("\\+?\\d{1,3}"))
			isoCode = phnUtil.getRegionCodeForCountryCode(Integer
					.parseInt(isoArg));
		else
			isoCode = isoArg;
		try {
			// A number written with a leading '+' carries its own calling code, so the region only
			// matters for numbers in national form.
			phn = phnUtil.parse(normalizedNumber, isoCode);
		} catch (NumberParseException e) {
			return FAILED;
		}

		// is the number valid for any region
		if (!phnUtil.isValidNumber(phn)) {
			// is the number valid for the region it belongs to
			if (!phnUtil.isValidNumberForRegion(phn,
					phnUtil.getRegionCodeForNumber(phn)))
				return FAILED;
		}

		return createAssociationExpr(phn, format);
	}

	public static Expr parse(String number, String isoOrFormat) {
		PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();

		PhoneNumber phn = null;
		String normalizedNumber = null;
		String isoCode = null;
		String format = "STRING";

		if (phnUtil.isAlphaNumber(number))
			normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
		else {
			if (charactersRegex.matcher(number).find())
				return FAILED;
			else
				normalizedNumber = number;
		}
		// Unlike the three-argument form, the second string may be a calling code, a two-letter
		// region, or otherwise a format name; with "NATIONAL" the region stays null, so only
		// numbers in international form can parse.
		if (isoOrFormat.matches("\\+?\\d{1,3}")) {
			isoCode = phnUtil.getRegionCodeForCountryCode(Integer
					.parseInt(isoOrFormat));
		} else if(isoOrFormat.length() == 2){
			isoCode = isoOrFormat;
		} else {
			format = isoOrFormat;
		}
		try {
			phn = phnUtil.parse(normalizedNumber, isoCode);
		} catch (NumberParseException e) {
			return FAILED;
		}

		// is the number valid for any region
		if (!phnUtil.isValidNumber(phn)) {
			// is the number valid for the region it belongs to
			if (!phnUtil.isValidNumberForRegion(phn,
					phnUtil.getRegionCodeForNumber(phn)))
				return FAILED;
		}

		return createAssociationExpr(phn, format);
	}

	public static Expr parse(String number) {
		PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phn = null;
		String normalizedNumber = null;

		if (phnUtil.isAlphaNumber(number))
			normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
		else {
			if (charactersRegex.matcher(number).find())
				return FAILED;
			else
				normalizedNumber = number;
		}
		try {
			// With no region, only numbers written in international form parse; others throw and
			// return FAILED.
			phn = phnUtil.parse(normalizedNumber, null);
		} catch (NumberParseException e) {
			return FAILED;
		}

		// This overload has no fallback check against the number's own region.
		if (!phnUtil.isValidNumber(phn))
			return FAILED;

		return createAssociationExpr(phn, "STRING");
	}

	public static Expr createAssociationExpr(PhoneNumber phn, String format) {
		PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();

		String regionCode = phnUtil.getRegionCodeForNumber(phn);
		// Taken from the number, as a non-geographic region such as "001" has no calling code.
		String countryCode = Integer.toString(phn.getCountryCode());
		String number = phnUtil.getNationalSignificantNumber(phn);
		Expr prefixExpr = null;
		Expr isoExpr    = null;
		Expr phoneExpr  = null;
		Expr numberType = null;
		
		prefixExpr = newRule(new Expr("Prefix"), new Expr(countryCode));
		isoExpr    = newRule(new Expr("ISOCode"), new Expr(regionCode));
		// NumberType is stored as the enum ordinal, so its meaning follows the order of the
		// library's PhoneNumberType constants.
		numberType = newRule(new Expr("NumberType"), new Expr(phnUtil.getNumberType(phn).ordinal()));

		// Format names match case-sensitively, and an unknown name returns FAILED even after a
		// successful parse.
		if ("INTERNATIONAL".equals(format)) {
			phoneExpr = newRule(new Expr("Phone"), new Expr(phnUtil.format(phn,
					PhoneNumberFormat.INTERNATIONAL)));
		} else if ("E164".equals(format)) {
			phoneExpr = newRule(new Expr("Phone"),
					new Expr(phnUtil.format(phn, PhoneNumberFormat.E164)));
		} else if ("NATIONAL".equals(format)) {
			phoneExpr = newRule(new Expr("Phone"), new Expr(phnUtil.format(phn,
					PhoneNumberFormat.NATIONAL)));
		} else if ("STRING".equals(format))
			phoneExpr = newRule(new Expr("Phone"), new Expr(number));
		else {
			return FAILED;
		}

		return new Expr(ASSOCIATION, new Expr[] { prefixExpr, isoExpr,
				phoneExpr, numberType });
	}

}
