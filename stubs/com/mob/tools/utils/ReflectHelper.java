// Stand-in for the MobAPI tools' reflection helper (not the vendor's code).
package com.mob.tools.utils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ReflectHelper {
	private static final ArrayList<String> packages = new ArrayList<String>();

	/** Remembers the package of "pkg.*". */
	public static synchronized void importClass(String name) {
		if (name.endsWith(".*") && !packages.contains(name.substring(0, name.length() - 2))) {
			packages.add(name.substring(0, name.length() - 2));
		}
	}

	/** A new instance of the class of that simple name in an imported package, by a public
	 *  constructor that takes the args; null when there is no such class or constructor. */
	public static synchronized Object newInstance(String name, Object... args) throws Throwable {
		for (String pkg : packages) {
			Class<?> cls;
			try {
				cls = Class.forName(pkg + "." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Constructor<?> con : cls.getConstructors()) {
				if (matches(con.getParameterTypes(), args)) {
					return con.newInstance(args);
				}
			}
		}
		return null;
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
