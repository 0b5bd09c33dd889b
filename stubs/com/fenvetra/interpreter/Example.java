// Stand-in for the kernel, the host that calls ParseTelephoneNumber: it calls the public form that
// matches the command-line arguments and prints the returned expression on one line.
package com.fenvetra.interpreter;

import java.util.Arrays;

public class Example {
	public static void main(String[] args) {
		if (args.length >= 3 && "list".equals(args[0]))
			System.out.println(ParseTelephoneNumber.parseList(
					Arrays.copyOfRange(args, 3, args.length), args[1].split(","), args[2]));
		else if (args.length == 1)
			System.out.println(ParseTelephoneNumber.parse(args[0]));
		else if (args.length == 2)
			System.out.println(ParseTelephoneNumber.parse(args[0], args[1]));
		else if (args.length == 3)
			System.out.println(ParseTelephoneNumber.parse(args[0], args[1], args[2]));
		else
			System.err.println("usage: NUMBER [REGION_OR_FORMAT] | NUMBER REGION FORMAT"
					+ " | list REGIONS FORMAT NUMBER...");
	}
}
