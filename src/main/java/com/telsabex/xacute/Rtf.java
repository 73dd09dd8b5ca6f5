package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * Rich text support for a small subset of RTF control words: bold,
 * italic, superscript, colors, alignment, indents, tabs, tags and
 * hyperlink fields.
 */
public final class Rtf
{
	private static final int RTF_BACKGROUND = 17;
	private static final int RTF_FOREGROUND = 16;
	private static int [] rtfpal = {
		0xff000000, 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffff00ff, 0xffffff00, 0xff00ffff,	0xffffffff, 
		0xffffffff, 0xff800000, 0xff008000, 0xff000080, 0xff800080, 0xff808000, 0xff008080,	0xff808080, 
		0xff000000, 0xffffffff, 0xffd9d970, 0xff70db93, 0xff90b3fb, 0xffff69b4, 0xffe6e6fa, 0xffffff70 };
	private static int [] reverseFgPal = {
		0xffcccccc, 0xffff4444, 0xff00ff00, 0xff7777ff, 0xffff00ff, 0xffffff00, 0xff00ffff, 0xffffffff, 
		0xffffffff, 0xff800000, 0xff008000, 0xff000080, 0xff800080, 0xff808000, 0xff008080,	0xff808080, 
		0xffcccccc, 0xffffffff, 0xffd9d970, 0xff70db93, 0xff90b3fb, 0xffff69b4, 0xffe6e6fa, 0xffffff70 };

	private String src; 			// rtf source
	public boolean hasRightAligned = false;
	private Vector<RtfChunk> chunks = new Vector<RtfChunk>( 2 ); 

	private int layoutWidth = Integer.MAX_VALUE; 	// force relayout as soon as possible
	private int lineHeight;			// height of line for current normal font
	private int ascentMargin;		// original distance from top to baseline
	private int descentMargin;		// potential distance beyond last baseline
	private boolean whiteOnBlack;
	private Vector<RtfChunk> layout = null;  // nominal location of all elements
	public int height;				// height of layout
	public int width;				// width of layout
	//
	private float defaultBaseline;	// normal
	private float boldBaseline;		// bold
	private float italicBaseline;		// italic
	private float scriptBaseline;		// superscript
	private Paint defaultPaint;
	private Paint boldPaint;
	private Paint italicPaint;
	private Paint scriptPaint;
	private int rtfPt;				// rtf units per pixel

	public int scroll = 0;			// display position
	public int lastVisible;

	private int selectAnchor;		// pointer down initial location
	private int selectStart;		// location of start of selected text
	private int selectEnd;			// location of end of selected text
	
	private int hitBoxX1,hitBoxY1;	// last selected location
	private int hitBoxX2,hitBoxY2;	// last selected location
	private int hitChunk = 0;		// last hit chunk

	public int lineCount;			// number of lines in layout

	/**
	 * Create an empty text.
	 */
	Rtf() {
		setFontNo( Xgui.richFontNo, Xgui.richFontLeading );
		selectEnd = selectStart = -1;
	}

	Rtf( String chunk ) { 
		src = chunk;
		chunks = new Vector<RtfChunk>( 8 );
		parse();
		setFontNo( Xgui.richFontNo, Xgui.richFontLeading );
		selectEnd = selectStart = -1;
	}
	
	/**
	 * Clip height of elements in layout, in pixels. This method 
	 * can be used to size a viewport height so last line is not 
	 * partially drawn.
	 * 
	 * @param ymax is maximum number of pixels to display
	 * @return pixel distance of last displayable scanline
	 */
	public int clippedHeight( int ymax ) {
		// Rounds ymax down to whole lines and adds the margins. With lineHeight 20, margins 4 and
		// 3 and ymax 95, the result is 80 + 7 = 87, capped at height.
		int y = ymax / lineHeight;
		y *= lineHeight;
		y += ascentMargin + descentMargin;
		return ( height < y ? height : y );
	}

	public int alignClipped( int y, int ymax ) {
		int h = ymax / lineHeight;
		h *= lineHeight;
		h += ascentMargin + descentMargin;
		// If whole lines do not fit below y, y moves up so the last line ends at ymax, but never
		// above ascentMargin. With the numbers above, y 10 gives 95 - 87 = 8, then 4.
		if (h > ymax - y) {
			y = ymax - h;
			if (y > ascentMargin) {
				y = ascentMargin;
			}
		}
		return y;
	}

	/**
	 * Set drawing preferences. If true, then default drawing
	 * is white on black. 
	 * @param whiteOnBlack is <code>true</code> for white on black drawing
	 */
	public void setWhiteOnBlack( boolean whiteOnBlack ) {
		this.whiteOnBlack = whiteOnBlack;
	}
	
	/**
	 * Set new font number for text rendering. Changes to font may cause 
	 * line spacing and width changes so if the current view of the text 
	 * needs to persist you should preserve the pixel number of the first 
	 * displayed line before calling this method.
	 * 
	 * @param fontno is font number
	 * @param leadingno is leading between lines: 1 for 1.25, 2 for 1.5, and 4 for 2.0
	 */
	public void setFontNo( int fontno, int leadingno ) {
		defaultPaint = XApp.normalFonts.elementAt( fontno );
		Paint.FontMetrics fm = defaultPaint.getFontMetrics();
		// The baseline sits one pixel above the ascent. ascentMargin covers what fm.top reaches
		// above that plus 2 px; descentMargin covers what fm.bottom reaches below the line height,
		// clamped at 0.
		defaultBaseline = -fm.ascent - 1;
		ascentMargin = (int) Math.ceil( -fm.top - defaultBaseline + 2 );
		descentMargin = (int) Math.ceil( defaultBaseline + fm.bottom ) - X.fontLineHeight( defaultPaint );
		if ( descentMargin < 0 )
			descentMargin = 0;
		if ( leadingno > 0 ) {
			float lineSpacing = 1.0f + leadingno * 0.25f;
			lineHeight = X.fontLineHeight( defaultPaint, lineSpacing );
		} else
			lineHeight = X.fontLineHeight( defaultPaint );
		boldPaint = XApp.boldFonts.elementAt( fontno );
		boldBaseline = -boldPaint.getFontMetrics().ascent - 1; 
		italicPaint = XApp.italicFonts.elementAt( fontno );
		italicBaseline = -italicPaint.getFontMetrics().ascent - 1; 
		scriptPaint = XApp.scriptFonts.elementAt( fontno );
		scriptBaseline = -scriptPaint.getFontMetrics().ascent;
		// RTF units per pixel. A font size of 16 gives (int)(2304 / 16) = 144, so \li720 indents 5
		// px.
		rtfPt = (int) (32 * 72.0 / XApp.fontSizes[fontno]);
	}
	
	/**
	 * Append chunklet to this object.
	 * 
	 * @param c is new element newly attached
	 */
	public void append( RtfChunk c ) {
		chunks.addElement( c );
		// Marks the layout stale: layout(xmax) must run again before draw, linkTest, findTagY or
		// the selection methods use the new chunk.
		layoutWidth = Integer.MAX_VALUE; // force layout as soon as possible
		layout = null;
	}

	/**
	 * Stores the line's free space on its first chunk. For xmax 300 and x 200, center gets 50 and
	 * right gets 100.
	 */
	private void align( RtfChunk align, int x, int xmax ) {
		if (align == null)
			return;
		if (align.center) {
			align.alignment = ((xmax - x) >> 1);
		} else
		if (align.right) {
			align.alignment = xmax - x;
		}
	}

	/**
	 * Layout this object for specified client width. Chunks that do not 
	 * fit are broken at spaces and zero width spaces over several lines.
	 * 
	 * @param xmax is width to fit text within
	 */
	public void layout( int xmax ) { 
		int n = chunks.size();
		int x = 0, y = ascentMargin;
		
		lineCount = 0;
		layout = new Vector<RtfChunk>( chunks.size() );
		width = 0;

		int indent = 0;
		RtfChunk alignFrom = null;
		Paint f = defaultPaint;
		// Space width, taken as the difference of two measures. draw, linkTest and hitChunk add
		// the same amount after every chunk, so positions agree.
		int spc = ((int) f.measureText( "a a" ) - (int) f.measureText( "aa" ));

		boolean prevItalic = false;
		// A quarter of the line height, e.g. 5 px for 20 px lines. It is added to italic widths
		// when fitting, removed before advance is stored, and added back by draw when filling
		// backgrounds.
		int italicMargin = lineHeight >> 2;
		for ( int i = 0; i < n; i++ ) {
			RtfChunk c = chunks.elementAt( i );

			if ( c.superscript )
				f = scriptPaint;
			else if ( c.bold )
				f = boldPaint;
			else if ( c.italic )
				f = italicPaint;
			else
				f = defaultPaint;

			// A newline at the start of a line adds nothing to layout, so consecutive newlines
			// give no blank lines; it still sets the indent.
			if ( c.newline ) {

 				align( alignFrom, x, xmax-1 );
 				alignFrom = null;

				if ( x > 0 ) {
					x = 0;
					y += lineHeight;
					// end current line
					layout.addElement( c );
					lineCount++;
				}
				// The newline's pli, in RTF units, becomes the pixel indent of the next line.
				// parse stores the first-line indent (pfi) here, while wrapped lines use the text
				// chunk's own pli.
				c.advance = c.pli / rtfPt;
				indent = c.advance; // reset paragraph indent
				continue;
			}
			if ( c.tab ) {
				// Tab stop in pixels, relative to the current x, and clamped to 0 when x is
				// already past it. With rtfPt 144, an advance of 1 gives 720 / 144 = 5 px from the
				// line start.
				indent = ( 12 * 60 * c.advance ) / rtfPt - x; // conform to interpretation of controlword
				if ( indent < 0 )
					indent = 0;
				continue;
			}
			if ( c.link ) { 
				layout.addElement( c );
				continue;
			}
			// align() later overwrites the alignment of the first chunk on a centered or right
			// line, so no indent is kept for it.
			if (c.center || c.right) {
				indent = 0;
			}
			// Upright text that follows italic text on the same line is pushed right by the
			// margin.
			if (prevItalic && !c.italic && x > 0) {
				indent += italicMargin;
			}
			int w = (int) f.measureText( c.text );
			if (c.italic) w += italicMargin;
			// Words end at a space or zero-width space (U+200B). j runs up to len inclusive so the
			// final word is measured too, and word marks the end of the longest prefix that fits.
			if ( indent + x + w > xmax-1 ) {
				// line too long, break chunk over several lines
				int start = 0;
				int word = 0;	// end of last word that fits
				int wordlen = 0;
				int len = c.text.length();
				int j = 0;
				while ( j <= len ) {
					if ( j != len && c.text.charAt( j ) != ' ' && c.text.charAt( j ) != '\u200b' ) {
						j++;
						continue;
					}
					// process words up to j
					String ext = c.text.substring( start, j );
					wordlen = (int) f.measureText( ext );
					if (c.italic) wordlen += italicMargin;
					if ( indent + x + wordlen > xmax-1 ) {
						// At least one whole word fits, so back j up to it and emit just that
						// prefix.
						if ( start < word ) {
							// break after the last word that fits
							j = word;
							ext = c.text.substring( start, j );
							wordlen = (int) f.measureText( ext );
						} else if (x > 0) {
							// break line before the word, keeping a
							// trailing link chunk after the newline
 				 			align( alignFrom, x, xmax-1 );
							RtfChunk newline = c.makeNewline();
							// The link marker just laid out belongs to this chunk, which moves to
							// the next line, so the newline goes before the marker. Otherwise
							// linkTest would start the link run on the wrong line.
							if ( layout.size() != 0 && layout.lastElement().link )
								layout.insertElementAt( newline, layout.size()-1 );
							else
								layout.addElement( newline );
							indent = c.pli / rtfPt;
							lineCount++;
							x = 0;
							y += lineHeight;
							// alignment chasing must restart
							alignFrom = null;
							continue;
						} else
						// nothing more than word is going on this line 
						if (c.italic) {wordlen -= italicMargin;}
						// Reached from two paths: either the words up to word fit and were
						// re-measured above, or a single word is wider than the line at x == 0 and
						// is placed anyway, overflowing xmax. Both paths emit the piece and end
						// the line.
						x += indent + wordlen;
						if ( x > width )
							width = x;
						RtfChunk newc = new RtfChunk( c );
						newc.text = ext;
						newc.alignment = indent;
						newc.advance = wordlen;
						if ( j == len ) {
							newc.linkFrom = c.linkFrom;
						}
						if ( alignFrom == null )
							alignFrom = newc;
						layout.addElement( newc );

	 					align( alignFrom, x, xmax-1 );
						RtfChunk newline = c.makeNewline();
						layout.addElement( newline );
						indent = c.pli / rtfPt;
						lineCount++;
						x = 0;
						y += lineHeight;
						// alignment chasing must restart
						alignFrom = null;

						// Skip separators so the next line does not begin with blanks. start and
						// word restart at the next word.
						while ( j < len ) {
							if ( c.text.charAt( j ) == ' ' || c.text.charAt( j ) == '\u200b' )
								j++;
							else
								break;
						}
						start = word = j;
					} else {
						word = j;
						while ( j < len ) {
							if ( c.text.charAt( j ) == ' ' || c.text.charAt( j ) == '\u200b' )
								j++;
							else
								break;
						}
					}
					if ( j == len )
						break;
				}
				// Remainder that fit on the current line, with trailing separators trimmed; at
				// least one character is kept.
				if ( start < len ) {
					// process word pending
					int end = len - 1;
					while ( start < end ) {
						if ( c.text.charAt( end ) == ' ' || c.text.charAt( end ) == '\u200b' )
							end--;
						else
							break;
					}
					String ext = c.text.substring( start, end+1 );
					wordlen = (int) f.measureText( ext );
					RtfChunk newc = new RtfChunk( c );
					newc.text = ext;
					newc.alignment = indent;
					newc.advance = wordlen;
					newc.linkFrom = c.linkFrom;
					if ( alignFrom == null ) {
						alignFrom = newc;
					}
					layout.addElement( newc );
					x += indent + wordlen;
					if ( x > width )
						width = x;
					x += spc;
					// The tail reached the right edge, so the line ends here unless the next chunk
					// already is a newline.
					if ( x > xmax-1 && i+1 < n ) {
						if ( !chunks.elementAt( i+1 ).newline ) {
							RtfChunk newline = c.makeNewline();
							newline.newline = true;
							layout.addElement( newline );
							align( alignFrom, x, xmax-1 );
							lineCount++;
							x = 0;
							y += lineHeight;
							// alignment chasing must restart
							alignFrom = null;
						}
					}
				}
			} else {
				if (c.italic) {w -= italicMargin;}
				c.alignment = indent;
				c.advance = w;
				if ( alignFrom == null )
					alignFrom = c;
				layout.addElement( c );
				x += indent + w;
				if ( x > width )
					width = x;
				x += spc;
			}
			prevItalic = c.italic;
			indent = 0; 
		}
		if ( x > 0 ) {
			align( alignFrom, x, xmax-1 );
			y += lineHeight;
			lineCount++;
		}
		width++;
		height = y + descentMargin;
		layoutWidth = xmax;
		n = layout.size();
	}

	private int darkenARGB( int color ) {
		// Halves each RGB channel and keeps alpha. The mask drops bits shifted in from the
		// neighbouring byte, e.g. 0xffffffff becomes 0xff7f7f7f.
		return (color & 0xff000000) | ((color >> 1) & 0x007f7f7f);
	}

	/**
	 * scroll is a line count: lines before it are walked but are neither drawn nor advance y.
	 * lastVisible gets the number of lines walked.
	 */
	public void draw( Canvas g, int x0, int y0, int w, int h, boolean color, int fg, int bg, boolean opaque ) {

		// rtfpal is static, so every Rtf sees these two entries as set by the latest draw. Chunks
		// using indices 16 and 17 follow the caller's colors.
		rtfpal[ RTF_BACKGROUND ] = bg;
		rtfpal[ RTF_FOREGROUND ] = fg;
		int x = x0;
		int y = y0 + ascentMargin;
		int xbg = x0;
		int level = 0;
		Paint f = defaultPaint;
		int spc = ((int) f.measureText( "a a" ) - (int) f.measureText( "aa" ));
		int prevBg = RTF_BACKGROUND;
		int italicMargin = lineHeight >> 2;
		int ymax = h - lineHeight;
		for ( int i = 0, n = layout.size(); i < n && y <= ymax; i++ ) {
			boolean selected = ( selectStart <= i && i <= selectEnd );
			RtfChunk c = layout.elementAt( i );
			float baseline;
			if ( c.superscript ) {
				f = scriptPaint;
				baseline = scriptBaseline;
			} else if ( c.bold ) {
				f = boldPaint;
				baseline = boldBaseline;
			} else if ( c.italic ) {
				f = italicPaint;
				baseline = italicBaseline;
			} else {
				f = defaultPaint;
				baseline = defaultBaseline;
			}
			if ( c.newline ) {
				x = x0;
				if ( level >= scroll ) {
					if (color && xbg < w) {
						if (opaque || c.bg != RTF_BACKGROUND) {
							if (!whiteOnBlack) {
								f.setColor( rtfpal[ c.bg ] );
							} else {
								f.setColor( darkenARGB( rtfpal[ c.bg ] ) );
							}
							g.drawRect( xbg, y, x0 + w, y + lineHeight, f );
						}
						prevBg = c.bg;
					}
					y += lineHeight;
				}
				xbg = x0; // to end of pane instead of to end element
				level++;
				continue;
			}
			if ( level < scroll || c.link ) // link info must be included with a run of text
				continue;
			if (color) {
				// When the background changes to a non-default index, the gap from the previous
				// chunk's end to this chunk's indent is filled with the previous background.
				if (prevBg != c.bg && c.bg != RTF_BACKGROUND) {
					if (opaque || prevBg != RTF_BACKGROUND) {
						if (!whiteOnBlack) {
							f.setColor( rtfpal[ prevBg ] ); 
						} else {
							f.setColor( darkenARGB( rtfpal[ prevBg ] ) );
						}
						g.drawRect( xbg, y, x + c.alignment, y + lineHeight, f );
					}
					xbg = x + c.alignment;
				}
				int end = c.alignment + c.advance;
				if (c.italic) {end += italicMargin;}
				// A selection gets its own highlight and white text, and the palette foreground
				// below is skipped.
				if (selected) {
					if (!whiteOnBlack) {
						f.setColor( 0xffffb600 );
					} else {
						f.setColor( 0xff808080 );
					}
					g.drawRect( xbg, y, x + end, y + lineHeight, f );
					f.setColor( 0xffffffff );
				} else
				if ( opaque || c.bg != RTF_BACKGROUND ) {
					if (!whiteOnBlack) {
						f.setColor( rtfpal[ c.bg ] );
					} else {
						f.setColor( darkenARGB( rtfpal[ c.bg ] ) );
					}
					g.drawRect( xbg, y, x + end, y + lineHeight, f );
				}
				prevBg = c.bg;
				xbg = x + end;
			}
			if ( color && ! selected ) {
				if (!whiteOnBlack) {
					f.setColor( rtfpal[c.fg] );
				} else {
					f.setColor( reverseFgPal[c.fg] );
				}
			}
			x += c.alignment;
			g.drawText( c.text, x, y + baseline, f );
			x += c.advance + spc;
		}
		if ( x > x0 ) {
			level++;
			y += lineHeight;
		}
		y += descentMargin;
		// When opaque, fill the area below the last line, using black in white-on-black mode.
		if ( y - y0 < h ) {
			if ( opaque ) {
				if (!whiteOnBlack) {
					f.setColor( bg );
				} else {
					f.setColor( 0xff000000 );
				}
				g.drawRect( x0 , y, x0 + w, y0 + h, f );
			}
		}
		lastVisible = level;
	}

	public int getScroll() { return scroll; }
	public void setScroll( int y ) { scroll = y; }
	
	public int findTagY( String tag ) {
		Paint f = defaultPaint;
		int y = 0;
		int level = 0;
		int i, n;
		for ( i = 0, n = layout.size(); i < n; i++ ) {
			RtfChunk c = layout.elementAt( i );
			if ( c.superscript )
				f = scriptPaint;
			else if ( c.bold )
				f = boldPaint;
			else if ( c.italic )
				f = italicPaint;
			else
				f = defaultPaint;
			if ( c.newline ) {
				level++;
				y += lineHeight;
				continue;
			}
			if ( c.tag && c.text.equalsIgnoreCase( tag ) )
				break;
		}
		// Pixel top of the line above the tag's line, at least 0, or -1 when the tag is absent.
		// Tags match ignoring case.
		if ( i < n ) {
			y -= lineHeight;
			y = y > 0 ? y : 0;
		} else
			y = -1;
		return y;
	}

	public String linkTest( int mx, int my ) { 

		Paint f = defaultPaint;
		int spc = ((int) f.measureText( "a a" ) - (int) f.measureText( "aa" ));
		RtfChunk link = null;
		String url = null;
		int x0 = 0, y0 = 0, x = 0, y = 0, level = 0;
		int proximity = lineHeight; // maximum distance to accept a nearby link
		// A link marker records where its run starts (x0, y0), and the run ends at the chunk whose
		// linkFrom is that marker. y is relative to the view, since lines above scroll do not
		// advance it.
		for ( int i = 0, n = layout.size(); i < n; i++ ) {
			RtfChunk c = layout.elementAt( i );
			if ( c.newline ) {
				x = 0;
				if ( level >= scroll )
					y += lineHeight;
				level++;
			} else if ( c.link ) {
				link = c;
				x0 = x;
				y0 = y;
			} else {
				x += c.alignment;
				x += c.advance + spc;
			}
			if ( link == null || c.linkFrom != link ) 
				continue;
			int score = 0;
			// For a point above or below the run, or a run scrolled away, the score is the
			// vertical distance. It grows further by the horizontal distance, or by lineHeight,
			// when the point is also off to the side.
			if ( level < scroll || my < y0 || y+lineHeight < my ) {
				if ( my < y0 ) {
					score = y0 - my;
					if ( mx < x0 ) {
						score += ( y0 == y ) ? x0 - mx : lineHeight;
					}
				} else {
					score = my - (y+lineHeight);
					if ( mx > x ) { 
						score += ( y0 == y ) ? mx - x : lineHeight;
					}
				}
			} else if ( y0 == y ) {
				if ( mx < x0 )
					score = x0 - mx;
				else if ( mx <= x )
					return link.text;
				else
					score = mx - x;
			} else if ( my <= y0+lineHeight ) {
				if ( x0 <= mx )
					return link.text;
				else
					score = (y0 + lineHeight) - my;
			} else if ( y <= my ) {
				if ( mx <= x )
					return link.text;
				else
					score = my - y;
			} else {
				return link.text;
			}
			// Without a direct hit, the nearest run closer than one line height wins; null if none
			// is.
			if ( score < proximity ) {
				proximity = score;
				url = link.text;
			}
		}
		return url;
	}


	/**
	 * Try to select a phrase.
	 * 
	 * @param first is <code>true</code> for the first touch of a selection
	 * @param x is touch position
	 * @param y is touch position
	 * @param tagRegions is <code>true</code> to extend the selection to tag regions
	 * @return <code>true</code> if the display needs to refreshed 
	 */
	public boolean touchSelect(boolean first, int x, int y, boolean tagRegions ) {
		boolean refresh = false;
		int v = hitChunk( first, x, y );

		if ( v >= 0 ) {
			if ( !first && selectAnchor >= 0 ) {
				if ( v >= selectAnchor ) {
					if (tagRegions) {
						v = endTag( v );
					}
					if (v != selectEnd || selectStart != selectAnchor) {
						refresh = true;
					}
					selectStart = selectAnchor;
					selectEnd = v; // last chunk of selection
				} else {
					// Dragging back with tag regions ends just before the anchor's tag chunk and
					// starts at the tag at or before the touch.
					int position = tagRegions ? selectAnchor - 1 : selectAnchor;
					if (tagRegions) {
						v = leftTag( v );
					}
					if (v != selectStart || selectEnd != position) {
						refresh = true;
					}
					selectStart = v;
					selectEnd = position;
				}
			} else {
				if (tagRegions) {
					v = leftTag( v );
				}
				selectStart = v;
				selectAnchor = v;
				// If no tag precedes the touch, leftTag gives -1 and nothing is selected. A later
				// drag then starts over as a first touch, since selectAnchor is -1.
				if ( selectStart >= 0 && tagRegions ) {
					selectEnd = endTag( v );
				} else {
					selectEnd = v;
				}
				refresh = true;
			}
		}
		return refresh;
	}

	/**
	 * Get text of current selection, if any.
	 * 
	 * @return selected text
	 */
	public String selectionText() {
		if ( selectStart >= 0 && selectEnd >= 0 && selectEnd >= selectStart ) {
			return extract( selectStart, selectEnd );
		}
		return "";
	}

	/**
	 * Get tag at the start of or following current selection.
	 * 
	 * @param previous is 0 for the chunk at the start of the selection, 
	 * otherwise the chunk following the selection is used
	 * @return tag text if available or <code>null</code>
	 */
	public String selectionTag( int previous ) {
		if ( selectStart >= 0 && selectEnd >= 0 && selectStart <= selectEnd ) {
			// previous == 0 reads the chunk at selectStart, anything else the chunk after
			// selectEnd; null past the end.
			int i = ( previous == 0 ) ? selectStart : selectEnd + 1;
			RtfChunk tag = ( 0 <= i && i < layout.size() ) ? layout.elementAt( i ) : null;
			if ( tag !=  null )
				return tag.text;
		}
		return null;
	}

	/**
	 * Clear current selection.
	 */
	public void clearSelect() {
		selectStart = selectEnd = -1;
	}

	//
	// non-public
	//

	private void parse( ) {
		int i = 0;
		int len = src.length();
		Vector<RtfState> stack = new Vector<RtfState>( 4 );
		char c, d;
		boolean escape = false;
		char [] data = src.toCharArray();
		RtfChunk link = null;
		int linkLevel = 0;
		RtfState state = new RtfState( );
		while ( i < len ) {
			c = data[i];
			if ( c == '\\' && !escape ) {
				i++;
				boolean consume = true;
				// Characters left from the control letter on; the buflen checks guard the
				// lookahead reads below.
				int buflen = data.length - i; // remaining data
				switch ( data[i++] ) {
				case '\\':
				case '}':
				case '{': { 
					// Leaves the escaped character for the next pass with escape set, so it is not
					// read as a control character or a brace.
					i--;
					escape = true;
					consume = false;
					break;
				}
				case 'c': {
					if ( buflen < 2 ) break;
					d = data[i++];
					int arg = 0;
					while ( i < len && '0' <= data[i] && data[i] <= '9' ) {
						arg = arg * 10 + (data[i] - '0');
						i++;
					}
					if ( d == 'f' ) {
						state.fg = arg;
					} else
					if ( d == 'b' ) {
						state.bg = arg;
					}
					break;
				}
				case 'j':
				case 'q': {
					// Switching into center or right alignment starts a new line unless the last
					// chunk already ends one.
					if ( buflen >= 2 && data[i] == 'c' ) {
						if ( !state.center && chunks.size() > 0 ) {
							RtfChunk c2 = chunks.lastElement();
							if ( !c2.newline ) {
								chunks.addElement( state.makeNewline() );
							}
						}
						state.center = true;
					} else
					if ( buflen >= 2 && data[i] == 'r' ) {
						if ( !state.right && chunks.size() > 0 ) {
							RtfChunk c2 = chunks.lastElement();
							if ( !c2.newline ) {
								chunks.addElement( state.makeNewline() );
							}
						}
						state.right = true;
						hasRightAligned = true;
					}
					break;
				}
				case 's': {
					// Only \super is recognised; other \s words are skipped.
					if ( buflen >= 3 && data[i] == 'u' && data[i+1] == 'p' ) {
						while ( i < len && 'a' <= data[i] && data[i] <= 'z' )
							i++;
						state.superscript = true;
					}
					break;
				}
				case 'b': {
					state.bold = true;
					break;
				}
				case 'i': {
					state.italic = true;
					break;
				}
				case 'f': {
					if ( buflen >= 3 && data[i] == 'i' && data[i+1] == 'e' ) {
						// field, only hyperlink instructions are kept
						while ( i < len && 'a' <= data[i] && data[i] <= 'z' )
							i++;
						if ( data[i] == '{' ) {
							i++;
							// Only {\*\f...} instructions are read. i += 3 leaves the 'f' for the
							// letter skip.
							if ( data[i] == '\\' && data[i+1] == '*' && data[i+2] == '\\' && data[i+3] == 'f' ) {
								i += 3;
								while ( i < len && 'a' <= data[i] && data[i] <= 'z' )
									i++;
								while ( i < len && data[i] == ' ' )
									i++;
								// An instruction word starting with 'H' makes a link, whose text
								// is everything after the word and its spaces up to '}'.
								if ( data[i] == 'H' ) {
									while ( i < len && 'A' <= data[i] && data[i] <= 'Z' )
										i++;
									while ( i < len && data[i] == ' ' )
										i++;
									int j = i;
									while ( i < len && data[i] != '}' )
										i++;
									link = new RtfChunk();
									link.link = true;
									link.text = src.substring( j, i );
									// Stack depth of the field group, so that only its closing
									// brace ends the link.
									linkLevel = stack.size();
									chunks.addElement( link );
								}
							} else {
								while ( i < len && data[i] != '}' )
									i++;
							}
							if ( i < len ) {
								i++;
							}
							// The instruction group was consumed here, so no control-word skipping
							// follows.
							consume = false;
						}
						break;
					}
					if ( buflen >= 2 && data[i] == 'i' ) {
						i++;
						int arg = 0;
						while ( i < len && '0' <= data[i] && data[i] <= '9' ) {
							arg = arg * 10 + (data[i] - '0');
							i++;
						}
						state.pfi = arg;
					}
					break;
				}
				case 'p': {
					if ( buflen >= 3 && data[i] == 'a' && data[i+1] == 'r' ) {
						i += 2;
						// \pard resets alignment and indents, ending the line first if it was
						// centered or right-aligned. Plain \par adds a paragraph break.
						if ( buflen >= 4 && data[i] == 'd' ) {
							// restore paragraph defaults
							if ( state.right || state.center ) {
								chunks.addElement( state.makeNewline() );
							}
							state.right = false;
							state.center = false;
							state.pfi = 0;
							state.pli = 0;
						} else {
							state.addParagraph( chunks );
						}
					}
					break;
				}
				case 't': {
					if ( buflen >= 3 && data[i] == 'a' && data[i+1] == 'b' ) {
						i += 2;
						int arg = 0;
						while ( i < len && '0' <= data[i] && data[i] <= '9' ) {
							arg = arg * 10 + (data[i] - '0');
							i++;
						}
						// \tab with no number, or with 0, counts as one stop.
						if ( arg == 0 )
							arg = 1;
						chunks.addElement( state.makeTab( arg ) );
					}
					break;
				}
				case 'x': {
					if ( buflen >= 2 && data[i] == 'e' ) {
						// \xe marks the following text as a tag; every \x word is consumed here.
						state.tag = true;
					}
					while ( i < len && 'a' <= data[i] && data[i] <= 'z' )
						i++;
					break;
				}
				case 'l': {
					if ( buflen >= 2 && data[i] == 'i' ) {
						i++;
						int arg = 0;
						while ( i < len && '0' <= data[i] && data[i] <= '9' ) {
							arg = arg * 10 + (data[i] - '0');
							i++;
						}
						state.pli = arg;
					}
					break;
				}
				default: {
					break;
				}
				}
				if ( consume ) {
					// skip rest of control word, its number and a delimiting space
					while ( i < len && 'a' <= data[i] && data[i] <= 'z' )
						i++;
					while ( i < len && '0' <= data[i] && data[i] <= '9' )
						i++;
					if ( i < len && data[i] == ' ' ) {
						i++;
					}
				}
			} else
			if ( c == '{' && !escape ) {
				// Index 0 is the top of the stack.
				stack.insertElementAt( new RtfState( state ), 0 );
				i++;
			} else
			if ( c == '}' && !escape ) {
				// An unmatched '}' is ignored.
				if ( stack.size() > 0 ) {
					// Closing the field's own group marks the last chunk parsed inside it as the
					// end of the link run. linkTest finds that chunk by its linkFrom.
					if ( (link != null) && (linkLevel == stack.size()) ) {
						RtfChunk c2 = chunks.lastElement();
						c2.linkFrom = link;
						link = null;
					}
					state = stack.firstElement();
					stack.removeElementAt( 0 );
				}
				i++;
			} else
			if ( c == '\n' ) {
				escape = false;
				chunks.addElement( state.makeNewline() );
				i++;
			} else {
				// Leading spaces of a text run are dropped; the run ends at a newline, backslash
				// or brace.
				while ( i < len ) {
					if ( data[i] == ' ' )
						i++;
					else
						break;
				}
				int j = escape ? i + 1 : i;
				escape = false;
				while ( j < len ) {
					c = data[j];
					if ( c == '\n' || c == '\\' || c == '{' || c == '}' )
						break;
					j++;
				}
				if ( j > i ) {
					RtfChunk c2 = new RtfChunk( state );
					c2.text = src.substring( i, j );
					chunks.addElement( c2 );
				}
				i = j;
			} 
		}
	} 
	
	/**
	 * Newlines become a space, link markers are skipped, and text chunks are joined by single
	 * spaces.
	 */
	private String extract( int first, int last ) {
		StringBuffer w = new StringBuffer( 1024 );
		for ( int j = first; j <= last; j++ ) {
			RtfChunk c2 = layout.elementAt( j );
			if ( c2.newline || c2.link ) {
				if ( c2.newline ) {
					w.append( ' ' );
				}
				continue;
			}
			w.append( c2.text );
			if ( j != last )
				w.append( ' ' );
		}
		return w.toString();
	}

	private int hitChunk( boolean down, int x, int y ) {
		Paint f = defaultPaint;
		int spc = (int) f.measureText( "a a" ) - (int) f.measureText( "aa" );
		int px = 0, py = 0;
		int i = 0, n = layout.size();

		// On a drag, a point at or beyond the last hit box's top-left resumes the scan from the
		// cached chunk and position. Positions start at 0 on the first laid-out line.
		if ( !down && x >= hitBoxX1 && y >= hitBoxY1 ) {
			px = hitBoxX1;
			py = hitBoxY1;
			i = hitChunk;
		}

		for ( ; i < n; i++ ) {
			RtfChunk c = layout.elementAt( i );
			if ( c.newline ) {
				if ( py <= y && y <= py + lineHeight ) {
					hitBoxY1 = py;
					hitBoxY2 = py + lineHeight;
					hitBoxX1 = x;
					hitBoxX2 = layoutWidth;
					hitChunk = i;
					return i;
				}
				py += lineHeight;
				px = 0;
				continue;
			}
			int right = c.alignment + px + c.advance + spc;
			if ( py <= y && y <= py + lineHeight && px <= x && x < right ) {
				hitBoxY1 = py;
				hitBoxY2 = py + lineHeight;
				hitBoxX1 = px;
				hitBoxX2 = right;
				hitChunk = i;
				return i;
			}
			px = right;
		}
		hitBoxY1 = py;
		hitBoxY2 = py + lineHeight;
		hitBoxX1 = px;
		hitBoxX2 = layoutWidth;
		hitChunk = n-1;
		// A point below all lines gets the last chunk. With an empty layout this is -1, which
		// touchSelect treats as no hit.
		return n-1;
	}
	
	/**
	 * Index of the nearest tag chunk at or before from, or -1.
	 */
	private int leftTag( int from ) {
		int i = 0;
		for ( i = from; i >= 0; i-- ) {
			RtfChunk c = layout.elementAt( i );
			if ( c.tag ) 
				break;
		}
		return i < 0 ? -1 : i;
	}

	/**
	 * Index just before the next tag chunk after from, or the last index when no tag follows.
	 */
	private int endTag( int from ) {
		int n = layout.size();
		int i = 0;
		for ( i = from+1; i < n; i++ ) {
			RtfChunk c = layout.elementAt( i );
			if ( c.tag ) 
				break;
		}
		return i >= n ? n-1 : i-1;
	}

	/**
	 * Formatting in effect while parsing. Each '{' saves a copy and the matching '}' restores it,
	 * so control words inside a group end with that group.
	 */
	static final class RtfState extends RtfChunk {

		public boolean link = false;
		public int pfi = 0;	// paragraph first indent
		
		RtfState() {}

		RtfState( RtfState rtfs ) {
			super( rtfs );
			link = rtfs.link;
			pfi = rtfs.pfi;
		}

		@Override
		RtfChunk makeNewline() {
			RtfChunk newline = super.makeNewline();
			newline.link = false;
			return newline;
		}

		@Override
		RtfChunk makeTab( int indent ) {
			RtfChunk tab = super.makeTab( indent );
			tab.link = false;
			return tab;
		}

		/**
		 * Adds a newline chunk, or updates the indent of the last chunk when it already is a
		 * newline, so repeated \par collapse into one break.
		 */
		void addParagraph( Vector<RtfChunk> chunks ) {
			if ( chunks.size() == 0 || !chunks.lastElement().newline ) {
				RtfChunk c = new RtfChunk( this );
				c.newline = true;
				// The paragraph newline carries the first-line indent in pli, and layout reads it
				// as the indent of the line that follows.
				c.pli = pfi;
				c.tab = false;
				c.tag = false;
				c.text = null;
				chunks.addElement( c );
			} else {
				RtfChunk c = chunks.lastElement();
				c.pli = pfi;
			}
		}

	}

}
