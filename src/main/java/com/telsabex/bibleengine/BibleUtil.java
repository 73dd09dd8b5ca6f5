package com.telsabex.bibleengine;

import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

/**
 * This class provides BibleEngine functions that are common to more than one
 * version, and also the functions providing the <i>Book of Notes</i>.
 */

public final class BibleUtil
{
    /**
     * Option bits kept in options through set_option; any combination may be set.
     */
    public final static int TAG_MARKERS_F = 1;
    public final static int NOTE_MARKERS_F = 2;
    public final static int INLINE_NOTES_F = 4;
    
    public static void
    set_option(int f, boolean value)
    {
	if (value)
	    options |= f;
	else
	    options &= ~f;
    }
    
    /**
     * Appends the markers or inline text of every note of chapter chapterind that ends at verse
     * verseno. Relies on notes being sorted by start reference, as collect_notes leaves it.
     */
    public static void inline_notes(int chapterind, int verseno, StringBuffer buf)
    {
	boolean bullets = false;
	boolean nobreak = true;

	// Nothing is written when no notes are loaded or every option bit is clear.
	if (notes == null || (options & (TAG_MARKERS_F | NOTE_MARKERS_F | INLINE_NOTES_F)) == 0)
	    return;

	for (int i = 0; i < notes.size(); i++) {
	    XListMixed rec = notes.element(i).asListMixed();
	    int sref = rec.element(2).asInt();	// reference of first highlighted char.
	    int eref = rec.element(3).asInt();	// reference of last highlighted char.
	    // The low 10 bits of a reference hold the verse, bits 10 to 17 the chapter and bits 18 up
	    // the book, as decoded in next_highlight_note.
	    int v1 = sref & 1023;
	    int v2 = eref & 1023;
	    // The list is sorted by start reference, so once a note starts in this chapter after this
	    // verse no later one can end at it.
	    if (v1 > verseno && notes_bookmap[sref >> 18] + ((sref >> 10) & 255) - 1 == chapterind) break;
	    if (rec.element(0).asInt() != chapterind || v2 != verseno)
		continue;

	    String note = rec.element(5).asString();
	    String tags = rec.element(4).asString();

	    // A note with text takes precedence, so its tags then give no separate marker.
	    if ((options & (NOTE_MARKERS_F | INLINE_NOTES_F)) != 0 && note.length() > 0) {
		// Move a trailing \par so that it follows the notes.
		int j = buf.length();
		// Matches a trailing \par, which needs at least four characters in buf; bullets records
		// the match so that \par is appended again after the notes.
		if (--j > 0 && buf.charAt(j) == 'r' &&
		    --j > 0 && buf.charAt(j) == 'a' &&
		    --j > 0 && buf.charAt(j) == 'p' &&
		    --j >= 0 && buf.charAt(j) == '\\') {
		    buf.delete(j, j+4);
		    bullets = true;
		}
		if ((options & INLINE_NOTES_F) != 0) {
		    // In inline mode consecutive notes share one colour group, each text in brackets:
		    // {\cf15 [first] [second]}. nobreak stays true until the group is opened.
		    if (nobreak) {
			buf.append("{\\cf15 [" + note);
		    } else {
			buf.append("] [" + note);
		    }
		    nobreak = false;
		} else {
		    // The field target is "n" plus the verse number, so every note of one verse links to
		    // the same target.
		    buf.append("{\\field{\\*\\fldinst HYPERLINK n" + String.valueOf(verseno) + "}" +
			       "{\\fldrslt\\cf10  \u2020}} ");
		}
	    } else if ((options & TAG_MARKERS_F) != 0 && tags.length() > 0) {
		// Tags made only of colour names are highlights and get no marker.
		if (!colors_only(tags))
		    buf.append("{\\field{\\*\\fldinst HYPERLINK n" + String.valueOf(verseno) + "}" +
				   "{\\fldrslt\\cf10  \u2021}} ");
	    }
	}
	if (!nobreak) buf.append("]} ");
	if (bullets) buf.append("\\par");
    }
    
    /**
     * Cursor into notes shared by next_highlight_note, get_highlight_color and get_highlight_end;
     * it only moves forward until init_note_iter resets it.
     */
    private static int highlightNoteNo = 0;

    public static void init_note_iter()
    {
	highlightNoteNo = 0;
    }

    /**
     * BibleUtil.next_highlight_note.
     * Returns the verse number at which the next highlight note that is still
     * open at the given chapter and verse starts, but never a verse earlier
     * than 'verse'.  Notes that end before that position, or carry no
     * highlight colour, are skipped.
     *
     * @param chapterind
     * @param verse the last verse number that has been reported (via a previous call).
     * @return a verseno >= verse, or Integer.MAX_VALUE if no such highlight is remaining.
     */
    public static int next_highlight_note(int chapterind, int verse)
    {
	if (notes == null) return Integer.MAX_VALUE;

	while (highlightNoteNo < notes.size()) {
	    XListMixed rec = notes.element(highlightNoteNo).asListMixed();
	    int eref = rec.element(3).asInt();
	    int bno = eref >> 18;
	    // Example: eref = (2 << 18) | (3 << 10) | 5 = 527365 gives book 2, chapter 3, verse 5, and
	    // overall chapter notes_bookmap[2] + 3 - 1 = 46.
	    int ch = notes_bookmap[bno] + ((eref >> 10) & 255) - 1;
	    int v = eref & 1023;
	    // Skips notes ending in an earlier chapter or before verse in this one, and notes without
	    // a colour; a note ending in a later chapter is kept.
	    if ((ch <= chapterind && (v < verse || ch != chapterind)) ||
		 note_highlight(rec) < 0) {
		highlightNoteNo++;
		continue;
	    }

	    int sref = rec.element(2).asInt();
	    int v1 = sref & 1023;
	    // A note begun in an earlier chapter is open from this chapter's start; the clamp keeps the
	    // result at or after verse.
	    if (notes_bookmap[sref >> 18] + ((sref >> 10) & 255) - 1 != chapterind)
		v1 = 0;
	    return Math.max(v1, verse);	// As per spec above.
	}
	return Integer.MAX_VALUE;
    }

    public static int get_highlight_color()
    {
	if (notes != null && highlightNoteNo < notes.size()) {
	    XListMixed rec = notes.element(highlightNoteNo).asListMixed();
	    return note_highlight(rec);
	} else {
	    return -1;
	}
    }

    /**
     * Returns the last verse of the current highlight, Integer.MAX_VALUE when it ends in another
     * chapter, or -1 once the cursor is past the end.
     */
    public static int get_highlight_end(int chapterind)
    {
	if (notes != null && highlightNoteNo < notes.size()) {
	    XListMixed rec = notes.element(highlightNoteNo).asListMixed();
	    int eref = rec.element(3).asInt();
	    int bno = eref >> 18;
	    int ch = notes_bookmap[bno] + ((eref >> 10) & 255) - 1;
	    int vend = eref & 1023;
	    if (ch != chapterind)
		vend = Integer.MAX_VALUE;
	    return vend;
	} else {
	    return -1;
	}
    }

    /**
     * True when p2 occurs in s1 at p1; false if s1 ends first. An empty p2 always matches.
     */
    public static boolean compareSubstring(String s1, int p1, String p2)
    {
	for (int p2i = 0, n = p2.length(); p2i < n; p2i++, p1++) {
	    if (p1 >= s1.length() || s1.charAt(p1) != p2.charAt(p2i))
		return false;
	}
	return true;
    }

    /**
     * Returns the code of the first space-separated word that begins with a colour name, or -1.
     * Only the prefix is compared, so "yellowish" counts as yellow.
     */
    public static int note_highlight(XListMixed rec)
    {
	String tags = rec.element(4).asString();

	for (int i = 0; i < tags.length(); i++) {
	    switch (tags.charAt(i)) {
	    case ' ':
		continue;
	    case 'y':
		if (compareSubstring(tags, i, "yellow"))
		    return 23;
		break;
	    case 'g':
		if (compareSubstring(tags, i, "gold"))
		    return 18;
		if (compareSubstring(tags, i, "green"))
		    return 19;
		if (compareSubstring(tags, i, "gray"))
		    return 22;
		break;
	    case 'b':
		if (compareSubstring(tags, i, "blue"))
		    return 20;
		break;
	    case 'p':
		if (compareSubstring(tags, i, "pink"))
		    return 21;
		break;
	    default:
		break;
	    }
	    while (i < tags.length() && tags.charAt(i) != ' ') i++;
	}
	return -1;
    }

    /**
     * True when every word begins with a colour name; an empty or all-space string also gives
     * true.
     */
    public static boolean colors_only(String tags)
    {
	for (int i = 0; i < tags.length(); i++) {
	    switch (tags.charAt(i)) {
	    case ' ':
		continue;
	    case 'y':
		if (compareSubstring(tags, i, "yellow")) {
		    break;
		}
		return false;
	    case 'g':
		if (compareSubstring(tags, i, "gold")) break;
		if (compareSubstring(tags, i, "green")) break;
		if (compareSubstring(tags, i, "gray")) break;
		return false;
	    case 'b':
		if (compareSubstring(tags, i, "blue")) break;
		return false;
	    case 'p':
		if (compareSubstring(tags, i, "pink")) break;
		return false;
	    default:
		return false;
	    }
	    while (i < tags.length() && tags.charAt(i) != ' ') i++;
	}
	return true;
    }

    /**
     * The notes of the current chapter, sorted by start reference.
     */
    private static XListMixed notes = null;
    private static int options = 0;

    /**
     * Inserts rec into the list, keeping the list sorted by start reference.
     */
    public static void insert_sorted(XListMixed notes, XListMixed rec)
    {
	int n = notes.size();
	int sref = rec.element(2).asInt();	// reference of first highlighted char.
	// The strict comparison places a record after those with an equal start reference, so equal
	// starts keep their insertion order.
	for (int i = 0; i < n; i++) {
	    XListMixed rec2 = notes.element(i).asListMixed();
	    if (rec2.element(2).asInt() > sref) {
		notes.add(i, XMixed.New(rec));
		return;
	    }
	}
	notes.addElement(XMixed.New(rec));
    }

    /**
     * Called on chapter entry to populate the note and highlight table.
     * Obviously it returns the note table also.  amnt is the database
     * holding all the notes for all chapters.
     * <p>
     * Returns reference to the note list, which may be empty, or null
     * if there is no notes database.
     */
    public static XListMixed collect_notes(XMixed amnt, int bookind, int chapno)
    {
	// Overall chapter index; chapno counts from 1. Example: book 27, chapter 1 gives 260 + 1 -
	// 1 = 260.
	int chapterind = notes_bookmap[bookind] + chapno - 1;

	// Replaced before the database check, so without a database the list is empty rather than
	// holding the previous chapter's notes.
	notes = new XListMixed(8);	// notice it's just empty.

	// If there are no notes then we might as well say so!
	if (amnt == null || amnt.asObject() == null) return null;

	// Start at the first record of this chapter.
	int nrec = Xpdb.count(amnt);
	for (int recno = Xpdb.search(amnt, chapterind, "i"); recno < nrec; recno++) {
	    /*
	     * 0: int bookchp
	     * 1: int attr
	     * 2: int sref
	     * 3: int eref
	     * 4: String tags
	     * 5: String note
	     * 6: String
	     * 7: int recno (appended below)
	     */
	    XListMixed rec = Xpdb.unpack(amnt, recno, "iiuuvvv");
	    // A record of another chapter, or a short or unreadable one, ends the scan.
	    if (rec == null || rec.size() < 7 || rec.element(0).asInt() != chapterind)
		break;

	    // Element 7 keeps the database record number.
	    rec.addElement(XMixed.New(recno));

	    // Keep the list sorted by start reference.
	    insert_sorted(notes, rec);
	}

	return notes;
    }

    public static void clearNotes()
    {
	// Afterwards inline_notes writes nothing and next_highlight_note returns Integer.MAX_VALUE.
	notes = null;
    }

    /**
     * Overall index of the first chapter of each book, indexed by book
     * number (Matthew is book 0, Genesis book 27).
     */
    public static final int[] notes_bookmap =
    {
	     0,  28, 44, 68, 89, 117, 133, 149,
     162, 168, 174, 178, 182, 187, 190, 196, 200, 203, 204,
     217, 222, 227, 230, 235, 236, 237, 238, 260,
     310, 350, 377, 413, 447, 471, 492, 496, 527, 551,
     573, 598, 627, 663, 673, 686, 696, 738,
     888, 919, 931, 939,
    1005,
    1057, 1062, 1110, 1122, 1136, 1139, 1148, 1149, 1153,
    1160, 1163, 1166, 1169, 1171, 1185, 1189
    };

    /**
     * Index of the first chapter of each book within its testament,
     * indexed by book number; the Old Testament starts again at 0.
     */

    static final int bookmap[] =
    {
	      0, 28, 44, 68, 89, 117, 133, 149,
     162, 168, 174, 178, 182, 187, 190, 196, 200, 203, 204,
     217, 222, 227, 230, 235, 236, 237, 238,	/* = 26 */ 0,

      50,  90, 117, 153, 187,  211,  232, 236, 267, 291, 313,
     338, 367, 403, 413, 426,  436,  478,
     628, 659, 671, 679,
     745,
     797, 802, 850, 862, 876,  879,  888, 889, 893, 900, 903,
     906, 909, 911, 925, 929
    };

    static final String[] booklist =
    {
	"Mt", "Mk", "Lk", "Jn", "Ac", "Ro", "1Co", "2Co", "Gal", "Eph",
	"Php", "Col", "1Th", "2Th", "1Ti", "2Ti", "Tit", "Phm", "Heb",
	"Jas", "1Pe", "2Pe", "1Jn", "2Jn", "3Jn", "Jude", "Rev",
	"Ge", "Ex", "Lev", "Nu", "Dt", "Jos", "Jdg", "Ru", "1Sa",
	"2Sa", "1Ki", "2Ki", "1Ch", "2Ch", "Ezr", "Ne", "Est",
       "Job", "Ps", "Pr", "Ecc", "SS",
	"Isa", "Jer", "La", "Eze", "Da", "Hos", "Joel", "Am", "Ob",
	"Jnh", "Mic", "Na", "Hab", "Zep", "Hag", "Zec", "Mal"
    };
}
