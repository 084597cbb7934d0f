/*
 * Plain holder of one program's code, description, type, link and sizes.
 */
package com.solledex.QuoteNOW.beans;

public class Program
{
	public String programCode = "";
	public String programDesc = "";
	public String programType = "";
	public String programLink = "";
	public int programPDFSize;
	public int imageSize;
}
