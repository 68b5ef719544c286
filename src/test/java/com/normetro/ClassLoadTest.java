/*
 * Walks the compiled test classpath from a known class's root, loads and initializes every class
 * found there, and gathers each failure as text so one run reports all of them.
 */
package com.normetro;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every class built from src/main/java (and stubs/) loads and runs its static initializer. */
@RunWith(RobolectricTestRunner.class)
public class ClassLoadTest
{
	@Test
	public void everyClassInitializes() throws Exception
	{
		ClassLoader loader = getClass().getClassLoader();
		// Four parent steps go from the class file through rtsp, normetro and com to the classpath
		// root.
		File root = new File(loader.getResource("com/normetro/rtsp/ServerSession.class").toURI())
				.getParentFile().getParentFile().getParentFile().getParentFile();
		List<String> names = new ArrayList<>();
		collect(root, "", names);
		List<String> failures = new ArrayList<>();
		for (String name : names)
		{
			try
			{
				Class.forName(name, true, loader);
			}
			catch (Throwable t)
			{
				failures.add(name + ": " + t);
			}
		}
		// The count check stops an empty or wrong folder from passing with no failures.
		assertEquals(true, names.size() > 200);
		assertEquals(new ArrayList<String>(), failures);
	}

	private static void collect(File dir, String pkg, List<String> names)
	{
		// Each folder adds its name plus a dot to the class name; removing 6 chars strips
		// ".class". Nested classes are kept with their $ names.
		for (File f : dir.listFiles())
		{
			if (f.isDirectory())
				collect(f, pkg + f.getName() + ".", names);
			else if (f.getName().endsWith(".class"))
				names.add(pkg + f.getName().substring(0, f.getName().length() - 6));
		}
	}
}
