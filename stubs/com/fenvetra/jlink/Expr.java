// Stand-in for the expression class of the kernel's Java link library, so that the code runs
// without the kernel. It builds symbols, strings, integers and compound expressions, and prints
// them in the kernel's input notation.
package com.fenvetra.jlink;

public class Expr {
	public static final int SYMBOL = 1;

	// The printed form of an atom; null for a compound expression
	private final String atom;
	private final Expr head;
	private final Expr[] args;

	// A symbol, the only kind of atom the callers build from a type and a name
	public Expr(int type, String name) {
		this(name, null, null);
	}

	public Expr(String value) {
		this("\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"", null, null);
	}

	public Expr(int value) {
		this(Integer.toString(value), null, null);
	}

	public Expr(Expr head, Expr[] args) {
		this(null, head, args);
	}

	private Expr(String atom, Expr head, Expr[] args) {
		this.atom = atom;
		this.head = head;
		this.args = args;
	}

	@Override
	public String toString() {
		if (atom != null)
			return atom;
		StringBuilder sb = new StringBuilder().append(head).append('[');
		for (int i = 0; i < args.length; i++)
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		return sb.append(']').toString();
	}
}
