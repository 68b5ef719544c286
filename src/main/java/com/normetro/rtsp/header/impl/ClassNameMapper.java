/*
 * Gives back every class name unchanged: the mapping is the identity, for any input including
 * null.
 */
package com.normetro.rtsp.header.impl;

/**
 * Maps a class name to the name of the class this build holds for it.
 */
public class ClassNameMapper
{
	/**
	 * @param name
	 *            class name
	 * @return the same name: this build keeps its class names
	 */
	public static String map(String name)
	{
		return name;
	}
}
