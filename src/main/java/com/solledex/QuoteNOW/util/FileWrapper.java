package com.solledex.QuoteNOW.util;

import java.io.File;
import java.math.BigInteger;

/**
 * A file that sorts by its name, with runs of digits taken by their value, so that the frames of
 * a 360° view come in order: "frame2" before "frame10".
 */
public class FileWrapper implements Comparable<FileWrapper>
{
	private File file;

	public FileWrapper(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	@Override
	public int compareTo(FileWrapper another)
	{
		String name = file.getName();
		String anotherName = another.file.getName();
		int i = 0;
		int j = 0;
		while (i < name.length() && j < anotherName.length())
		{
			if (Character.isDigit(name.charAt(i)) && Character.isDigit(anotherName.charAt(j)))
			{
				int start = i;
				int anotherStart = j;
				while (i < name.length() && Character.isDigit(name.charAt(i)))
				{
					i++;
				}
				while (j < anotherName.length() && Character.isDigit(anotherName.charAt(j)))
				{
					j++;
				}
				int result = new BigInteger(name.substring(start, i)).compareTo(new BigInteger(anotherName.substring(anotherStart, j)));
				if (result != 0)
				{
					return result;
				}
			}
			else if (name.charAt(i) != anotherName.charAt(j))
			{
				return name.charAt(i) - anotherName.charAt(j);
			}
			else
			{
				i++;
				j++;
			}
		}
		return (name.length() - i) - (anotherName.length() - j);
	}
}
