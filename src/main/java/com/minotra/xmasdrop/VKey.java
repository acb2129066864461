/*
 * Single-row letter picker kept entirely in static state. initVkey measures the widest letter with
 * MainCanvas.bmpFont, and setPosition places the row. moveLeft and moveRight change the selected
 * index. paint draws a strip scrolled so the selected letter sits in the centre highlight, and
 * getString returns that letter. initVkey must run before paint so maxW is set.
 */
package com.minotra.xmasdrop;

import javax.microedition.lcdui.Graphics;

public class VKey {
	static char[] chars = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M',
		'N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
	private static int iPosY=0;
	/**
	 * Width of the widest "letter plus space" string; used both as letter spacing and as the
	 * highlight box width.
	 */
	private static int maxW=0;
	private static int actualChar=0;
	public static StringBuffer sb=new StringBuffer();
	public static void initVkey()
	{
		for (int i=0;i<chars.length;i++)
		{
			if (MainCanvas.bmpFont.GetTextWidth(chars[i]+" ")>maxW)
			{
				maxW=MainCanvas.bmpFont.GetTextWidth(chars[i]+" ");
			}
		}
	}
	public static void setPosition(final int y)
	{
		iPosY=y;
	}
	public static int getY()
	{
		return(iPosY);
	}
	public static String getString()
	{
		// Reuses the shared buffer; the String returned is a separate snapshot of the one selected
		// letter.
		VKey.sb.setLength(0);
		return(VKey.sb.append(chars[actualChar]).toString());
	}
	public static void paint(final Graphics g)
	{
		System.out.println("actual char "+actualChar);
		
		g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
		MainCanvas.paintTable(X.game.getBtnH(),iPosY,Defines.WIDTH-(X.game.getBtnH()<<1),X.game.getBtnH(), false,g);
		g.setColor(X.FONT_C);
		g.fillRect((Defines.WIDTH-maxW)>>1,iPosY+(X.game.getBtnH()>>2),maxW,X.game.getBtnH()>>1);
		// The clip leaves out the arrow cells on both sides, so scrolled letters are not drawn
		// over them.
		g.setClip(X.game.getBtnH()+MainCanvas.sprTabulka.getWidth(),0,Defines.WIDTH-(X.game.getBtnH()+MainCanvas.sprTabulka.getWidth())*2,Defines.HEIGHT);
			for (int i=0;i<chars.length;i++)
		{

			// x = maxW*(i-actualChar) + WIDTH/2 - maxW/4; with maxW 20 and WIDTH 240, the selected
			// letter lands at 115, inside the highlight box at 110..130.
			MainCanvas.bmpFont.DrawText(g, -maxW*actualChar+maxW*(i)+ (Defines.WIDTH>>1)-(maxW>>1)/2,iPosY+(X.game.getBtnH()>>2),chars[i]+"");
			// This copy and the next one are shifted a full alphabet right and left, so the strip
			// wraps and letters near A show Z-side neighbours.
			MainCanvas.bmpFont.DrawText(g, -maxW*actualChar+maxW*(i+chars.length)+ (Defines.WIDTH>>1)-(maxW>>1)/2,iPosY+(X.game.getBtnH()>>2),chars[i]+"");
			MainCanvas.bmpFont.DrawText(g, -maxW*actualChar+maxW*(i-chars.length)+ (Defines.WIDTH>>1)-(maxW>>1)/2,iPosY+(X.game.getBtnH()>>2),chars[i]+"");
		}
		g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
		MainCanvas.paintTable(0,iPosY,X.game.getBtnH(),X.game.getBtnH(), false,g);
		MainCanvas.paintTable(Defines.WIDTH-X.game.getBtnH(),iPosY,X.game.getBtnH(),X.game.getBtnH(), false,g);
		MainCanvas.bmpFont.DrawText(g,(X.game.getBtnH()-MainCanvas.bmpFont.GetTextWidth("<"))>>1,
						iPosY+(X.game.getBtnH()>>2), "<");
		// The right arrow is centred using the width of "<", not of ">".
		MainCanvas.bmpFont.DrawText(g,Defines.WIDTH-X.game.getBtnH()+((X.game.getBtnH()-MainCanvas.bmpFont.GetTextWidth("<"))>>1),
				iPosY+(X.game.getBtnH()>>2), ">");
		
	}
	public static void moveLeft()
	{
		// moveLeft advances the index and wraps Z back to A; moveRight steps back and wraps A to
		// Z.
		if (actualChar<(chars.length-1))
			actualChar++;
		else
			actualChar=0;
	}
	public static void moveRight()
	{
		if (actualChar>0)
			actualChar--;
		else
			actualChar=chars.length-1;
	}
}
