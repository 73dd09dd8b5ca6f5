package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

/**
 * The application object. init8 gives most of these fields their starting values. touchscreen,
 * tablet, haveStore, homePage, acropath and cardacropath are read there without being assigned.
 */
public final class acrobiblelite extends XApp {

  String acropath;
  XListMixed activeAid;
  XArrayMixed aidCache;
  XListMixed annotationSearchPageList;
  XListListMixed bookgrid;
  XListInt booklength;
  XListString booklist;
  XListMixed bookmarks;
  XMixed bundleFiles;
  int bundleVersion;
  String cardacropath;
  XListString cats;
  XListString colorNames;
  int commFile;
  String commFileName;
  int commentaryExpand;
  XMixed currentBookmark;
  String currentNotebook;
  XMixed devotionEntry;
  String devotionTitle;
  String devotional;
  XListString displayName;
  int expandNotes;
  XListInt firstChapterNo;
  int firstView;
  int fontLeading;
  XMixed fontNo;
  int gridRow;
  int gridY;
  int haveStore;
  int haveViewData;
  XListListMixed history;
  String homePage;
  XMixed ibiblespace;
  int inFootnote;
  int inlineNotes;
  int isTrackball;
  int keepList;
  XListMixed keymap1;
  XListMixed keymap2;
  String keywords;
  XMixed lastHighlightColor;
  XMixed lastSyncDate;
  XMixed lastVer;
  String lbrace;
  XListString lowercase_books;
  XListMixed memorySettings;
  String multiPartBoundary;
  int nbFile;
  XListMixed nbSearchInfo;
  int networkConn;
  XMixed networkInfo;
  int noteMarkers;
  String notebookFilter;
  String notebookView;
  XMixed ok;
  int overlayVersebar;
  String pagestate;
  int paragraphMode;
  XListMixed rangeToTag;
  String rbrace;
  XMixed readingPlan;
  XMixed readingPlanMode;
  int readingPlanTotal;
  XListMixed readingPrefs;
  XListString readingsList;
  int refundCheck;
  int reverseText;
  int rowBaseline;
  int rowFont;
  int rowHeight;
  int runningNoteNo;
  int runningNoteUid;
  XListString searchContext;
  String searchResultsPage;
  XListMixed searchTagsList;
  int search_exact;
  int search_headings;
  XListString searchresults;
  XArrayListMixed subtopic;
  int tablet;
  int tabletHomeEnable;
  int tagMarkers;
  XListString tags;
  XListMixed tagsForRange;
  int tagsPerPage;
  int tagtdb;
  XMixed theBook;
  XMixed theChapter;
  int theMap;
  XMixed theScroll;
  XMixed theVerse;
  String thetopic;
  XArrayListMixed topic;
  int touchscreen;
  XListString used;
  int versebarAways;
  int versebarDelay;
  int versebarEnabled;
  XListMixed version_list;
  int viewActive;
  int viewOpen;
  int wikiRefCancel;
  String wikiRefReturn;

  /**
   * Builds the book and topic tables, picks layout metrics and defaults by platform, then unpacks
   * the bundle, loads config and history, and opens the annotation file. topic, subtopic, bookgrid
   * and aidCache are used here without being created, so they must already exist; otherwise the
   * first call on them throws NullPointerException. touchscreen, tablet and haveStore are read but
   * never assigned here. If they are still at Java's default of 0, the non-touch and non-tablet
   * branches are taken and refundCheck becomes 0.
   */
  private void init8() {
    if (Xos.kind().compareTo("brew") == 0) {
      // Each inner chain call is an argument of the outer one, so Java evaluates it first. The
      // innermost value (here Matthew) goes into the list first and the outermost (Revelation)
      // last, and every table in this method is written in that reverse reading order. On brew
      // this list holds only the 27 New Testament names, with shortened Thessalonians and
      // Corinthians. It therefore lines up only with the first 27 positions of the 66-entry
      // tables.
      displayName = X.chain("Revelation",
      X.chain("Jude",
      X.chain("3 John",
      X.chain("2 John",
      X.chain("1 John",
      X.chain("2 Peter",
      X.chain("1 Peter",
      X.chain("James",
      X.chain("Hebrews",
      X.chain("Philemon",
      X.chain("Titus",
      X.chain("2 Timothy",
      X.chain("1 Timothy",
      X.chain("2 Thess.",
      X.chain("1 Thess.",
      X.chain("Colossians",
      X.chain("Philippians",
      X.chain("Ephesians",
      X.chain("Galatians",
      X.chain("2 Corinth.",
      X.chain("1 Corinth.",
      X.chain("Romans",
      X.chain("Acts",
      X.chain("John",
      X.chain("Luke",
      X.chain("Mark",
      X.chain("Matthew",
        new XListString(27))))))))))))))))))))))))))));
    }
    else {
      // 66 names, added Matthew first through Revelation, then Genesis through Malachi. Each
      // position must match lowercase_books, booklist, firstChapterNo and booklength.
      displayName = X.chain("Malachi",
      X.chain("Zechariah",
      X.chain("Haggai",
      X.chain("Zephaniah",
      X.chain("Habakkuk",
      X.chain("Nahum",
      X.chain("Micah",
      X.chain("Jonah",
      X.chain("Obadiah",
      X.chain("Amos",
      X.chain("Joel",
      X.chain("Hosea",
      X.chain("Daniel",
      X.chain("Ezekiel",
      X.chain("Lamentations",
      X.chain("Jeremiah",
      X.chain("Isaiah",
      X.chain("Song of Songs",
      X.chain("Ecclesiastes",
      X.chain("Proverbs",
      X.chain("Psalms",
      X.chain("Job",
      X.chain("Esther",
      X.chain("Nehemiah",
      X.chain("Ezra",
      X.chain("2 Chronicles",
      X.chain("1 Chronicles",
      X.chain("2 Kings",
      X.chain("1 Kings",
      X.chain("2 Samuel",
      X.chain("1 Samuel",
      X.chain("Ruth",
      X.chain("Judges",
      X.chain("Joshua",
      X.chain("Deuteronomy",
      X.chain("Numbers",
      X.chain("Leviticus",
      X.chain("Exodus",
      X.chain("Genesis",
      X.chain("Revelation",
      X.chain("Jude",
      X.chain("3 John",
      X.chain("2 John",
      X.chain("1 John",
      X.chain("2 Peter",
      X.chain("1 Peter",
      X.chain("James",
      X.chain("Hebrews",
      X.chain("Philemon",
      X.chain("Titus",
      X.chain("2 Timothy",
      X.chain("1 Timothy",
      X.chain("2 Thessalonians",
      X.chain("1 Thessalonians",
      X.chain("Colossians",
      X.chain("Philippians",
      X.chain("Ephesians",
      X.chain("Galatians",
      X.chain("2 Corinthians",
      X.chain("1 Corinthians",
      X.chain("Romans",
      X.chain("Acts",
      X.chain("John",
      X.chain("Luke",
      X.chain("Mark",
      X.chain("Matthew",
        new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
    }
    // Lower-case spellings, position for position the same books as booklist. They differ from
    // booklist only in capitalisation, e.g. "ss"/"SS" and "1jn"/"1Jn".
    lowercase_books = X.chain("mal",
    X.chain("zec",
    X.chain("hag",
    X.chain("zep",
    X.chain("hab",
    X.chain("na",
    X.chain("mic",
    X.chain("jnh",
    X.chain("ob",
    X.chain("am",
    X.chain("joel",
    X.chain("hos",
    X.chain("da",
    X.chain("eze",
    X.chain("la",
    X.chain("jer",
    X.chain("isa",
    X.chain("ss",
    X.chain("ecc",
    X.chain("pr",
    X.chain("ps",
    X.chain("job",
    X.chain("est",
    X.chain("ne",
    X.chain("ezr",
    X.chain("2ch",
    X.chain("1ch",
    X.chain("2ki",
    X.chain("1ki",
    X.chain("2sa",
    X.chain("1sa",
    X.chain("ru",
    X.chain("jdg",
    X.chain("jos",
    X.chain("dt",
    X.chain("nu",
    X.chain("lev",
    X.chain("ex",
    X.chain("ge",
    X.chain("rev",
    X.chain("jude",
    X.chain("3jn",
    X.chain("2jn",
    X.chain("1jn",
    X.chain("2pe",
    X.chain("1pe",
    X.chain("jas",
    X.chain("heb",
    X.chain("phm",
    X.chain("tit",
    X.chain("2ti",
    X.chain("1ti",
    X.chain("2th",
    X.chain("1th",
    X.chain("col",
    X.chain("php",
    X.chain("eph",
    X.chain("gal",
    X.chain("2co",
    X.chain("1co",
    X.chain("ro",
    X.chain("ac",
    X.chain("jn",
    X.chain("lk",
    X.chain("mk",
    X.chain("mt",
      new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Capitalised abbreviations. The book part of every subtopic reference below, such as "{Jas 5
    // 16}" or "{1Jn 4 7 12}", uses these exact spellings.
    booklist = X.chain("Mal",
    X.chain("Zec",
    X.chain("Hag",
    X.chain("Zep",
    X.chain("Hab",
    X.chain("Na",
    X.chain("Mic",
    X.chain("Jnh",
    X.chain("Ob",
    X.chain("Am",
    X.chain("Joel",
    X.chain("Hos",
    X.chain("Da",
    X.chain("Eze",
    X.chain("La",
    X.chain("Jer",
    X.chain("Isa",
    X.chain("SS",
    X.chain("Ecc",
    X.chain("Pr",
    X.chain("Ps",
    X.chain("Job",
    X.chain("Est",
    X.chain("Ne",
    X.chain("Ezr",
    X.chain("2Ch",
    X.chain("1Ch",
    X.chain("2Ki",
    X.chain("1Ki",
    X.chain("2Sa",
    X.chain("1Sa",
    X.chain("Ru",
    X.chain("Jdg",
    X.chain("Jos",
    X.chain("Dt",
    X.chain("Nu",
    X.chain("Lev",
    X.chain("Ex",
    X.chain("Ge",
    X.chain("Rev",
    X.chain("Jude",
    X.chain("3Jn",
    X.chain("2Jn",
    X.chain("1Jn",
    X.chain("2Pe",
    X.chain("1Pe",
    X.chain("Jas",
    X.chain("Heb",
    X.chain("Phm",
    X.chain("Tit",
    X.chain("2Ti",
    X.chain("1Ti",
    X.chain("2Th",
    X.chain("1Th",
    X.chain("Col",
    X.chain("Php",
    X.chain("Eph",
    X.chain("Gal",
    X.chain("2Co",
    X.chain("1Co",
    X.chain("Ro",
    X.chain("Ac",
    X.chain("Jn",
    X.chain("Lk",
    X.chain("Mk",
    X.chain("Mt",
      new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Each entry is a book's running chapter offset: the sum of the booklength values of every
    // book added before it. Mt is 0, Mk is 0 + 28 = 28, Lk is 28 + 16 = 44, and Ge is Rev's 238 +
    // 22 = 260. Changing one book's length means shifting every later offset by the same amount.
    // The last entry plus its length gives the total: 1185 + 4 = 1189.
    firstChapterNo = X.chain(1185, // mal
    X.chain(1171, // zec
    X.chain(1169, // hag
    X.chain(1166, // zep
    X.chain(1163, // hab
    X.chain(1160, // na
    X.chain(1153, // mic
    X.chain(1149, // jnh
    X.chain(1148, // ob
    X.chain(1139, // am
    X.chain(1136, // joel
    X.chain(1122, // hos
    X.chain(1110, // da
    X.chain(1062, // eze
    X.chain(1057, // la
    X.chain(1005, // jer
    X.chain(939 , // isa
    X.chain(931 , // ss
    X.chain(919 , // ecc
    X.chain(888 , // pr
    X.chain(738 , // ps
    X.chain(696 , // job
    X.chain(686 , // est
    X.chain(673 , // ne
    X.chain(663 , // ezr
    X.chain(627 , // 2ch
    X.chain(598 , // 1ch
    X.chain(573 , // 2ki
    X.chain(551 , // 1ki
    X.chain(527 , // 2sa
    X.chain(496 , // 1sa
    X.chain(492 , // ru
    X.chain(471 , // jdg
    X.chain(447 , // jos
    X.chain(413 , // dt
    X.chain(377 , // nu
    X.chain(350 , // lev
    X.chain(310 , // ex
    X.chain(260 , // ge
    X.chain(238 , // rev
    X.chain(237 , // jude
    X.chain(236 , // 3jn
    X.chain(235 , // 2jn
    X.chain(230 , // 1jn
    X.chain(227 , // 2pe
    X.chain(222 , // 1pe
    X.chain(217 , // jas
    X.chain(204 , // heb
    X.chain(203 , // phm
    X.chain(200 , // tit
    X.chain(196 , // 2ti
    X.chain(190 , // 1ti
    X.chain(187 , // 2th
    X.chain(182 , // 1th
    X.chain(178 , // col
    X.chain(174 , // php
    X.chain(168 , // eph
    X.chain(162 , // gal
    X.chain(149 , // 2co
    X.chain(133 , // 1co
    X.chain(117 , // ro
    X.chain(89  , // ac
    X.chain(68  , // jn
    X.chain(44  , // lk
    X.chain(28  , // mk
    X.chain(0   , // mt
      new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Chapter count per book. Each count must stay in the same position as its book in
    // firstChapterNo, booklist, lowercase_books and the 66-entry displayName. The offsets in
    // firstChapterNo are sums of these counts.
    booklength = X.chain(4  , // mal
    X.chain(14 , // zec
    X.chain(2  , // hag
    X.chain(3  , // zep
    X.chain(3  , // hab
    X.chain(3  , // na
    X.chain(7  , // mic
    X.chain(4  , // jnh
    X.chain(1  , // ob
    X.chain(9  , // am
    X.chain(3  , // joel
    X.chain(14 , // hos
    X.chain(12 , // da
    X.chain(48 , // eze
    X.chain(5  , // la
    X.chain(52 , // jer
    X.chain(66 , // isa
    X.chain(8  , // ss
    X.chain(12 , // ecc
    X.chain(31 , // pr
    X.chain(150, // ps
    X.chain(42 , // job
    X.chain(10 , // est
    X.chain(13 , // ne
    X.chain(10 , // ezr
    X.chain(36 , // 2ch
    X.chain(29 , // 1ch
    X.chain(25 , // 2ki
    X.chain(22 , // 1ki
    X.chain(24 , // 2sa
    X.chain(31 , // 1sa
    X.chain(4  , // ru
    X.chain(21 , // jdg
    X.chain(24 , // jos
    X.chain(34 , // dt
    X.chain(36 , // nu
    X.chain(27 , // lev
    X.chain(40 , // ex
    X.chain(50 , // ge
    X.chain(22 , // rev
    X.chain(1  , //.jude
    X.chain(1  , //.3jn
    X.chain(1  , //.2jn
    X.chain(5  , //.1jn
    X.chain(3  , //.2pe
    X.chain(5  , //.1pe
    X.chain(5  , //.jas
    X.chain(13 , //.heb
    X.chain(1  , //.phm
    X.chain(3  , //.tit
    X.chain(4  , //.2ti
    X.chain(6  , //.1ti
    X.chain(3  , //.2th
    X.chain(5  , //.1th
    X.chain(4  , //.col
    X.chain(4  , //.php
    X.chain(6  , //.eph
    X.chain(6  , //.gal
    X.chain(13 , //.2co
    X.chain(16 , //.1co
    X.chain(16 , //.ro
    X.chain(28 , //.ac
    X.chain(21 , //.jn
    X.chain(24 , //.lk
    X.chain(16 , //.mk
    X.chain(28 , //.mt
      new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // keymap1 and keymap2 hold the same eleven letters in lower and upper case, plus a 0 added
    // first. They must stay aligned position by position. As in every list here, the constructor
    // argument equals the number of chained entries, 12 in this case.
    keymap1 = X.chain(XMixed.New("g"),
    X.chain(XMixed.New("a"),
    X.chain(XMixed.New("c"),
    X.chain(XMixed.New("x"),
    X.chain(XMixed.New("z"),
    X.chain(XMixed.New("f"),
    X.chain(XMixed.New("d"),
    X.chain(XMixed.New("s"),
    X.chain(XMixed.New("r"),
    X.chain(XMixed.New("e"),
    X.chain(XMixed.New("w"),
    X.chain(XMixed.New(0),
      new XListMixed(12)))))))))))));
    
    keymap2 = X.chain(XMixed.New("G"),
    X.chain(XMixed.New("A"),
    X.chain(XMixed.New("C"),
    X.chain(XMixed.New("X"),
    X.chain(XMixed.New("Z"),
    X.chain(XMixed.New("F"),
    X.chain(XMixed.New("D"),
    X.chain(XMixed.New("S"),
    X.chain(XMixed.New("R"),
    X.chain(XMixed.New("E"),
    X.chain(XMixed.New("W"),
    X.chain(XMixed.New(0),
      new XListMixed(12)))))))))))));

    // Each category name must match a topic key set below exactly, including case and spaces.
    cats = X.chain("Church",
    X.chain("Salvation",
    X.chain("Personal Walk",
    X.chain("Relationships",
      new XListString(4)))));
    trace("::cats");

    // A topic's entries are subtopic names. Each must match a subtopic key exactly, slash
    // included, as in "Disagreement/Dislikes".
    topic.set("Relationships",
    X.chain(XMixed.New("Enemies"),
    X.chain(XMixed.New("Disagreement/Dislikes"),
    X.chain(XMixed.New("Marriage"),
    X.chain(XMixed.New("Love"),
    X.chain(XMixed.New("General"),
      new XListMixed(5))))))
    );
    // Entry format is "{title} {Book chapter firstVerse [lastVerse]}", with Book spelled exactly
    // as in booklist. "{Jas 2 1 4}" is James 2:1–4, and "{Jas 5 16}" is the single verse James
    // 5:16.
    subtopic.set("General",
    X.chain(XMixed.New("{Confess and pray one for another} {Jas 5 16}"),
    X.chain(XMixed.New("{Avoid showing favoritism} {Jas 2 1 4}"),
    X.chain(XMixed.New("{Do not forsake assembling together} {Heb 10 25}"),
    X.chain(XMixed.New("{Esteem others better than yourself} {Php 2 3}"),
    X.chain(XMixed.New("{Submit to one another} {Eph 5 21}"),
    X.chain(XMixed.New("{Do not envy one another} {Gal 5 26}"),
    X.chain(XMixed.New("{Do not offend, but seek peace} {Ro 14 19 21}"),
    X.chain(XMixed.New("{If a brother sins against you...} {Mt 18 15 17}"),
    X.chain(XMixed.New("{Warning about judging others} {Mt 7 1 5}"),
      new XListMixed(9))))))))))
    );
    subtopic.set("Love",
    X.chain(XMixed.New("{Love one another, for God is love} {1Jn 4 7 12}"),
    X.chain(XMixed.New("{Love covers a multitude of sins} {1Pe 4 8}"),
    X.chain(XMixed.New("{Honor all men} {1Pe 2 17}"),
    X.chain(XMixed.New("{Love one another with a pure heart} {1Pe 1 22}"),
    X.chain(XMixed.New("{What good is faith without action} {Jas 2 14 17}"),
    X.chain(XMixed.New("{You must show mercy to receive it} {Jas 2 12 13}"),
    X.chain(XMixed.New("{Walk in love as Christ has loved} {Eph 5 1 2}"),
    X.chain(XMixed.New("{Do everything in love} {1Co 16 14}"),
    X.chain(XMixed.New("{Love is patient, love is kind, ...} {1Co 13 4 7}"),
    X.chain(XMixed.New("{If I have not love, I am nothing} {1Co 13 1 3}"),
    X.chain(XMixed.New("{Seek the good of others} {1Co 10 24}"),
    X.chain(XMixed.New("{Honoring one another} {Ro 12 10}"),
    X.chain(XMixed.New("{Love one another as I have loved you} {Jn 15 9 17}"),
    X.chain(XMixed.New("{Command to love God & neighbor} {Lk 10 25 28}"),
      new XListMixed(14)))))))))))))))
    );

    subtopic.set("Marriage",
    X.chain(XMixed.New("{Husbands, be considerate to wives} {1Pe 3 7}"),
    X.chain(XMixed.New("{Wives, be submissive to husbands} {1Pe 3 1 6}"),
    X.chain(XMixed.New("{Husbands, love your wives} {Eph 5 25 33}"),
    X.chain(XMixed.New("{Wives, submit to your husbands} {Eph 5 22 24}"),
    X.chain(XMixed.New("{Do not be yoked with unbelievers} {2Co 6 14 18}"),
    X.chain(XMixed.New("{Instruction to widows} {1Co 7 39 40}"),
    X.chain(XMixed.New("{Instruction to the unmarried} {1Co 7 25 38}"),
    X.chain(XMixed.New("{Marriage with unbelievers} {1Co 7 12 17}"),
    X.chain(XMixed.New("{Do not remarry} {1Co 7 10 11}"),
    X.chain(XMixed.New("{Do not divorce} {1Co 7 10 11}"),
    X.chain(XMixed.New("{Duties of a husband and wife} {1Co 7 1 5}"),
    X.chain(XMixed.New("{God has joined, let no man separate} {Mt 19 3 6}"),
    X.chain(XMixed.New("{Divorce in the case of unfaithfulness} {Mt 5 31 32}"),
      new XListMixed(13))))))))))))))
    );

    subtopic.set("Disagreement/Dislikes",
    X.chain(XMixed.New("{Him who hates is in darkness} {1Jn 2 9 11}"),
    X.chain(XMixed.New("{Be of one mind having compassion} {1Pe 3 8}"),
    X.chain(XMixed.New("{Do not speak evil of one another} {Jas 4 11 12}"),
    X.chain(XMixed.New("{We should not curse men} {Jas 3 9 10}"),
    X.chain(XMixed.New("{Be quick to hear, but slow to anger} {Jas 1 19 20}"),
    X.chain(XMixed.New("{Dealing with divisive people} {Tit 3 10 11}"),
    X.chain(XMixed.New("{Avoid disputing about the law} {Tit 3 9}"),
    X.chain(XMixed.New("{Pray without anger or disputing} {1Ti 2 8}"),
    X.chain(XMixed.New("{Do not sin in your anger} {Eph 4 26}"),
    X.chain(XMixed.New("{Keep the unity of the Spirit} {Eph 4 1 3}"),
    X.chain(XMixed.New("{Settling disputes among believers} {1Co 6 1 8}"),
    X.chain(XMixed.New("{Do not judge on disputable matters} {Ro 14 1 4}"),
    X.chain(XMixed.New("{Live peaceably with all men} {Ro 12 18}"),
    X.chain(XMixed.New("{How many times should we forgive} {Mt 18 21 22}"),
    X.chain(XMixed.New("{A house divided cannot stand} {Mt 12 25 26}"),
    X.chain(XMixed.New("{Forgive, and you will be forgiven} {Mt 6 14 15}"),
    X.chain(XMixed.New("{Warning about anger to be reconciled} {Mt 5 21 24}"),
    X.chain(XMixed.New("{Blessed are the peacemakers} {Mt 5 9}"),
      new XListMixed(18)))))))))))))))))))
    );

    subtopic.set("Enemies",
    X.chain(XMixed.New("{Do not avenge} {Ro 12 19 21}"),
    X.chain(XMixed.New("{Do not repay evil for evil} {Ro 12 17}"),
    X.chain(XMixed.New("{Love your enemies} {Mt 5 43 48}"),
      new XListMixed(3))))
    );

    // finished Relationships

    topic.set("Personal Walk",
    X.chain(XMixed.New("Serving"),
    X.chain(XMixed.New("Witnessing"),
    X.chain(XMixed.New("Temptation"),
    X.chain(XMixed.New("Trials"),
    X.chain(XMixed.New("Worry"),
    X.chain(XMixed.New("Fear"),
    X.chain(XMixed.New("Wealth/Things"),
    X.chain(XMixed.New("Happiness"),
    X.chain(XMixed.New("Vigilance"),
    X.chain(XMixed.New("Prayer"),
    X.chain(XMixed.New("Encouragement"),
    X.chain(XMixed.New("Faith"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("Faith",
    X.chain(XMixed.New("{Faith without works is dead} {Jas 2 14 17}"),
    X.chain(XMixed.New("{Examples of faith} {Heb 11 1 39}"),
    X.chain(XMixed.New("{Live by faith in the Son of God} {Gal 2 20}"),
    X.chain(XMixed.New("{Example of faith for healing} {Lk 17 19}"),
    X.chain(XMixed.New("{Example of faith for healing} {Mk 10 51 52}"),
    X.chain(XMixed.New("{If you believe, all things are possible} {Mk 9 23}"),
    X.chain(XMixed.New("{Do not be afraid, just believe} {Mk 5 35 36}"),
    X.chain(XMixed.New("{Faith as small as a mustard seed} {Mt 17 14 21}"),
    X.chain(XMixed.New("{Peter's faith to walk on water} {Mt 14 25 30}"),
    X.chain(XMixed.New("{Results of a lack of faith} {Mt 13 58}"),
    X.chain(XMixed.New("{Example of faith for healing} {Mt 9 20 22}"),
    X.chain(XMixed.New("{Example faith of the centurion} {Mt 8 5 13}"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("Encouragement",
    X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),
    X.chain(XMixed.New("{If we obey, we are his friends} {Jn 15 14 16}"),
    X.chain(XMixed.New("{We are the children of God} {1Jn 3 1 2}"),
    X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),
    X.chain(XMixed.New("{Humble yourselves, he will lift you up} {Jas 4 10}"),
    X.chain(XMixed.New("{I can do everything through Christ} {Php 4 13}"),
    X.chain(XMixed.New("{It is God who works in us to will and do} {Php 2 13}"),
    X.chain(XMixed.New("{He who began a good work...} {Php 1 6}"),
    X.chain(XMixed.New("{He is able to do abundantly above} {Eph 3 20}"),
    X.chain(XMixed.New("{We are a new creation in Christ} {2Co 5 17}"),
    X.chain(XMixed.New("{We are changed from glory to glory} {2Co 3 18}"),
    X.chain(XMixed.New("{We always triumph in Christ} {2Co 2 14}"),
    X.chain(XMixed.New("{The promises of God are yes & amen} {2Co 1 20}"),
      new XListMixed(13))))))))))))))
    );

    subtopic.set("Prayer",
    X.chain(XMixed.New("{Prayer of the righteous heard} {1Pe 3 12}"),
    X.chain(XMixed.New("{Warning to husbands about prayer} {1Pe 3 7}"),
    X.chain(XMixed.New("{Prayer of righteous man is powerful} {Jas 5 16}"),
    X.chain(XMixed.New("{Anoint the sick with oil} {Jas 5 14 15}"),
    X.chain(XMixed.New("{Prayer unanswered due to motives} {Jas 4 3}"),
    X.chain(XMixed.New("{Ask in faith, not wavering} {Jas 1 5 8}"),
    X.chain(XMixed.New("{Ask God for wisdom} {Jas 1 5}"),
    X.chain(XMixed.New("{Prayer with reverence heard} {Heb 5 7}"),
    X.chain(XMixed.New("{Come boldly unto the throne...} {Heb 4 15 16}"),
    X.chain(XMixed.New("{Prayer for authorities} {1Ti 2 1 4}"),
    X.chain(XMixed.New("{Be devoted to prayer} {Col 4 2}"),
    X.chain(XMixed.New("{By prayer and with thanksgiving} {Php 4 6}"),
    X.chain(XMixed.New("{Pray with the spirit and with the mind} {1Co 14 14 15}"),
    X.chain(XMixed.New("{Abide in me, and it will be given you} {Jn 15 7}"),
    X.chain(XMixed.New("{Ask in Jesus' name and he will do it} {Jn 14 12 14}"),
    X.chain(XMixed.New("{Parable of persistence} {Lk 18 1 8}"),
    X.chain(XMixed.New("{Example of persistence} {Lk 11 5 10}"),
    X.chain(XMixed.New("{Prayer and forgiveness} {Mk 11 25}"),
    X.chain(XMixed.New("{Prayer for the Father's will} {Mt 26 39}"),
    X.chain(XMixed.New("{If you have faith and do not doubt} {Mt 21 21 22}"),
    X.chain(XMixed.New("{God's house, called a house of prayer} {Mt 21 13}"),
    X.chain(XMixed.New("{If two pray in agreement...} {Mt 18 19}"),
    X.chain(XMixed.New("{Seek and you will find} {Mt 7 7 12}"),
    X.chain(XMixed.New("{Example prayer Our Father} {Mt 6 9 13}"),
    X.chain(XMixed.New("{Do not pray to be seen or heard} {Mt 6 5 8}"),
      new XListMixed(25))))))))))))))))))))))))))
    );

    subtopic.set("Vigilance",
    X.chain(XMixed.New("{Day of the Lord will come as a thief} {2Pe 3 10}"),
    X.chain(XMixed.New("{Be alert; your enemy the devil prowls} {1Pe 5 8 9}"),
    X.chain(XMixed.New("{Do not sleep, but be alert} {1Th 5 4 8}"),
    X.chain(XMixed.New("{Put on the whole armor of God} {Eph 6 11 20}"),
    X.chain(XMixed.New("{Beware of those who cause division} {Ro 16 17 18}"),
    X.chain(XMixed.New("{Watch and pray to avoid temptation} {Mt 26 41}"),
    X.chain(XMixed.New("{Watch for the hour is not known} {Mt 24 42 44}"),
    X.chain(XMixed.New("{Signs of false Christs vs. Son of Man} {Mt 24 23 28}"),
    X.chain(XMixed.New("{False prophets will arise} {Mt 24 11}"),
    X.chain(XMixed.New("{Do not be deceived by false Christs} {Mt 24 4 5}"),
    X.chain(XMixed.New("{Parable of the leaven of the Pharisees} {Mt 16 5 12}"),
    X.chain(XMixed.New("{Be wise as serpents} {Mt 10 16 18}"),
    X.chain(XMixed.New("{False prophets known by their fruit} {Mt 7 15 20}"),
      new XListMixed(13))))))))))))))
    );

    subtopic.set("Happiness",
    X.chain(XMixed.New("{Do not envy; be content} {Heb 13 5}"),
    X.chain(XMixed.New("{Having food and clothing, be content} {1Ti 6 6 10}"),
    X.chain(XMixed.New("{Be joyful always, giving thanks} {1Th 5 16 18}"),
    X.chain(XMixed.New("{Learning to be content in all} {Php 4 11 13}"),
    X.chain(XMixed.New("{Rejoice always} {Php 4 4}"),
    X.chain(XMixed.New("{Do everything without complaining} {Php 2 14 16}"),
    X.chain(XMixed.New("{Warning not to grumble} {1Co 10 10}"),
    X.chain(XMixed.New("{Obtaining full joy} {Jn 15 10 11}"),
    X.chain(XMixed.New("{Jesus came to give life abundantly} {Jn 10 10}"),
    X.chain(XMixed.New("{God will take care of you} {Mt 6 25 34}"),
      new XListMixed(10)))))))))))
    );

    subtopic.set("Wealth/Things",
    X.chain(XMixed.New("{Do not love the things in the world} {1Jn 2 15 17}"),
    X.chain(XMixed.New("{The rich man will fade away} {Jas 1 10 11}"),
    X.chain(XMixed.New("{Do not trust in uncertain riches} {1Ti 6 17 19}"),
    X.chain(XMixed.New("{Love of money is the root of all evil} {1Ti 6 10}"),
    X.chain(XMixed.New("{Set your heart on things above} {Col 3 1 4}"),
    X.chain(XMixed.New("{God will meet all your needs} {Php 4 19}"),
    X.chain(XMixed.New("{God is able to make abound} {2Co 9 8}"),
    X.chain(XMixed.New("{God loves a cheerful giver} {2Co 9 7}"),
    X.chain(XMixed.New("{The principle of sowing and reaping} {2Co 9 6}"),
    X.chain(XMixed.New("{Meeting others needs in our plenty} {2Co 8 13 15}"),
    X.chain(XMixed.New("{Good stewardship admonished} {Lk 16 10 12}"),
    X.chain(XMixed.New("{Life is not the abundance of things} {Lk 12 15 21}"),
    X.chain(XMixed.New("{Give and it will be given to you} {Lk 6 38}"),
    X.chain(XMixed.New("{Giving out of poverty} {Mk 12 41 44}"),
    X.chain(XMixed.New("{Story of the rich young ruler} {Mt 19 16 22}"),
    X.chain(XMixed.New("{To gain the world, but lose your soul} {Mt 16 24 27}"),
    X.chain(XMixed.New("{Worldly cares choke the word} {Mt 13 22}"),
    X.chain(XMixed.New("{Cannot serve both God and money} {Mt 6 24}"),
    X.chain(XMixed.New("{Your heart is where your treasure is} {Mt 6 21}"),
    X.chain(XMixed.New("{Do not store up treasures on earth} {Mt 6 19 20}"),
      new XListMixed(20)))))))))))))))))))))
    );

    subtopic.set("Fear",
    X.chain(XMixed.New("{Perfect love casts out fear} {1Jn 4 18}"),
    X.chain(XMixed.New("{What can man do to you} {Heb 13 6}"),
    X.chain(XMixed.New("{God has not given us a spirit of fear} {2Ti 1 7}"),
    X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),
    X.chain(XMixed.New("{We are not slaves to fear} {Ro 8 15}"),
    X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),
    X.chain(XMixed.New("{Cannot be taken from is hand} {Jn 10 27 29}"),
    X.chain(XMixed.New("{Don't be troubled by rumors of wars} {Mt 24 6}"),
    X.chain(XMixed.New("{Peter walks on water} {Mt 14 25 30}"),
    X.chain(XMixed.New("{Do not fear those who kill the body} {Mt 10 28 31}"),
    X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),
      new XListMixed(11))))))))))))
    );

    subtopic.set("Worry",
    X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),
    X.chain(XMixed.New("{To the one who trusts in him...} {1Pe 2 6}"),
    X.chain(XMixed.New("{Do not be anxious for anything} {Php 4 6 8}"),
    X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),
    X.chain(XMixed.New("{His yoke is easy, his burden is light} {Mt 11 28 30}"),
    X.chain(XMixed.New("{Do not worry about your life} {Mt 6 25 27}"),
      new XListMixed(6)))))))
    );

    subtopic.set("Trials",
    X.chain(XMixed.New("{Blessings to those how endure} {Jas 1 12}"),
    X.chain(XMixed.New("{Trials produce perseverance} {Jas 1 3 4}"),
    X.chain(XMixed.New("{The fruit of discipline} {Heb 12 11}"),
    X.chain(XMixed.New("{Discipline of the Father} {Heb 12 7 11}"),
    X.chain(XMixed.New("{Endure hardship} {2Ti 2 3 4}"),
    X.chain(XMixed.New("{His grace is sufficient for you} {2Co 12 8 10}"),
    X.chain(XMixed.New("{Persecution exchanged for glory} {2Co 4 17 18}"),
    X.chain(XMixed.New("{Persecuted, but not overcome} {2Co 4 8 10}"),
    X.chain(XMixed.New("{God comforts us in tribulation} {2Co 1 3 5}"),
    X.chain(XMixed.New("{Bless your persecutors} {Ro 12 14}"),
    X.chain(XMixed.New("{All things work for good} {Ro 8 28}"),
    X.chain(XMixed.New("{We rejoice in sufferings} {Ro 5 1 5}"),
    X.chain(XMixed.New("{Take heart, he has overcome} {Jn 16 33}"),
    X.chain(XMixed.New("{If the world hates you...} {Jn 15 18 25}"),
    X.chain(XMixed.New("{Not a hair on your head will perish} {Lk 21 17 19}"),
    X.chain(XMixed.New("{Blessed are those that weep} {Lk 6 21}"),
    X.chain(XMixed.New("{Persecution in end times} {Mt 24 9 13}"),
    X.chain(XMixed.New("{Those without root fall away } {Mt 13 20 21}"),
    X.chain(XMixed.New("{Jesus speaks peace in the storm} {Mt 8 23 27}"),
    X.chain(XMixed.New("{Blessed are the persecuted} {Mt 5 10 12}"),
    X.chain(XMixed.New("{They that mourn are comforted} {Mt 5 4}"),
      new XListMixed(21))))))))))))))))))))))
    );

    subtopic.set("Temptation",
    X.chain(XMixed.New("{Jesus understands our weaknesses} {Heb 4 15}"),
    X.chain(XMixed.New("{He can help for he himself suffered} {Heb 2 18}"),
    X.chain(XMixed.New("{He is faithful to sanctify} {1Th 5 23 24}"),
    X.chain(XMixed.New("{Restore the one who fails} {Gal 6 1}"),
    X.chain(XMixed.New("{Walk in the Spirit} {Gal 5 16 17}"),
    X.chain(XMixed.New("{Crucified with Christ, we live by faith} {Gal 2 20}"),
    X.chain(XMixed.New("{Not tempted beyond our limits} {1Co 10 13}"),
    X.chain(XMixed.New("{Make no provision for the flesh} {Ro 13 13 14}"),
    X.chain(XMixed.New("{There is now no condemnation} {Ro 8 1}"),
    X.chain(XMixed.New("{Our old man is crucified with him} {Ro 6 6 8}"),
      new XListMixed(10)))))))))))
    );

    subtopic.set("Witnessing",
    X.chain(XMixed.New("{Be prepared to answer unbelievers} {1Pe 3 15}"),
    X.chain(XMixed.New("{Live good lives to God's glory} {1Pe 2 12}"),
    X.chain(XMixed.New("{Try to please masters} {Tit 2 9 10}"),
    X.chain(XMixed.New("{Be ready in season and out} {2Ti 4 2}"),
    X.chain(XMixed.New("{Instruct in meekness} {2Ti 2 24 26}"),
    X.chain(XMixed.New("{Let your speech be full of grace} {Col 4 6}"),
    X.chain(XMixed.New("{We are ambassadors for Christ} {2Co 5 20}"),
    X.chain(XMixed.New("{Tongues are a sign for the unbeliever} {1Co 14 22}"),
    X.chain(XMixed.New("{Pleasing all men that they be saved} {1Co 10 33}"),
    X.chain(XMixed.New("{Becoming all things to win lost} {1Co 9 19 23}"),
    X.chain(XMixed.New("{Not with eloquence or wisdom} {1Co 2 1 5}"),
    X.chain(XMixed.New("{One sows and another reaps} {Jn 4 35 38}"),
    X.chain(XMixed.New("{The great commission} {Mt 28 18 20}"),
    X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),
    X.chain(XMixed.New("{The harvest plentiful} {Mt 9 37 38}"),
    X.chain(XMixed.New("{Called to reach sinners} {Mt 9 10 13}"),
      new XListMixed(16)))))))))))))))))
    );

    subtopic.set("Serving",
    X.chain(XMixed.New("{Love not in word but with actions} {1Jn 3 16 20}"),
    X.chain(XMixed.New("{Every man has received a gift} {1Pe 4 10}"),
    X.chain(XMixed.New("{Pray one for another} {Jas 5 16}"),
    X.chain(XMixed.New("{Provide for your relatives} {1Ti 5 8}"),
    X.chain(XMixed.New("{Do not neglect your gift} {1Ti 4 14}"),
    X.chain(XMixed.New("{Each part brings growth to the body} {Eph 4 16}"),
    X.chain(XMixed.New("{We are created for good works} {Eph 2 10}"),
    X.chain(XMixed.New("{Do not grow weary in doing well} {Gal 6 9 10}"),
    X.chain(XMixed.New("{Give always to work of the Lord} {1Co 15 58}"),
    X.chain(XMixed.New("{All parts of the body are necessary} {1Co 12 12 31}"),
    X.chain(XMixed.New("{Share and be hospitable} {Ro 12 13}"),
    X.chain(XMixed.New("{Different gifts in the body} {Ro 12 4 8}"),
    X.chain(XMixed.New("{Jesus washes feet as an example} {Jn 13 3 17}"),
    X.chain(XMixed.New("{The servant will be first} {Mk 9 35}"),
    X.chain(XMixed.New("{To serve the needy, is to serve God} {Mt 25 34 40}"),
    X.chain(XMixed.New("{Serve others as to the Lord} {Mt 10 40 42}"),
      new XListMixed(16)))))))))))))))))
    );

    // finished Personal Walk

    topic.set("Salvation",
    X.chain(XMixed.New("Jesus"),
    X.chain(XMixed.New("Hell"),
    X.chain(XMixed.New("More"),
    X.chain(XMixed.New("Basics"),
      new XListMixed(4)))))
    );

    subtopic.set("Basics",
    X.chain(XMixed.New("{If we confess, he's faithful to forgive} {1Jn 1 9}"),
    X.chain(XMixed.New("{One mediator between God and men} {1Ti 2 5 6}"),
    X.chain(XMixed.New("{Salvation is a gift, and not by works} {Eph 2 8 9}"),
    X.chain(XMixed.New("{If you confess Jesus, and beleive...} {Ro 10 9 10}"),
    X.chain(XMixed.New("{The wages of sin is death} {Ro 6 23}"),
    X.chain(XMixed.New("{Christ died, while we were still sinners} {Ro 5 7 8}"),
    X.chain(XMixed.New("{Peace with God through Jesus Christ} {Ro 5 1 2}"),
    X.chain(XMixed.New("{All have sinned, and fallen short} {Ro 3 23}"),
    X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),
    X.chain(XMixed.New("{Whoever believes in him...} {Jn 3 15 16}"),
    X.chain(XMixed.New("{You must be born again} {Jn 3 3}"),
    X.chain(XMixed.New("{Believe and be baptized} {Mk 16 16 18}"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("More",
    X.chain(XMixed.New("{God is love} {1Jn 4 7 10}"),
    X.chain(XMixed.New("{Jesus is our atonement} {1Jn 2 2}"),
    X.chain(XMixed.New("{If we walk in the light...} {1Jn 1 5 7}"),
    X.chain(XMixed.New("{God desires all be saved} {2Pe 3 9}"),
    X.chain(XMixed.New("{Apostles were eyewitnesses} {2Pe 1 16 18}"),
    X.chain(XMixed.New("{We are made holy by his sacrifice} {Heb 10 10}"),
    X.chain(XMixed.New("{No forgiveness without bloodshed} {Heb 9 22}"),
    X.chain(XMixed.New("{We were enemies of God} {Col 1 21}"),
    X.chain(XMixed.New("{Jesus has abolished the enmity} {Eph 2 14 16}"),
    X.chain(XMixed.New("{Justified by faith in Jesus Christ} {Gal 2 16}"),
    X.chain(XMixed.New("{Reconciled to God through Jesus} {2Co 5 18}"),
    X.chain(XMixed.New("{Saved from wrath through Jesus} {Ro 5 9 11}"),
    X.chain(XMixed.New("{Righteousness is by faith in Jesus} {Ro 3 21 24}"),
    X.chain(XMixed.New("{Nobody will be justified by the law} {Ro 3 20}"),
    X.chain(XMixed.New("{There is none righteous} {Ro 3 9 18}"),
    X.chain(XMixed.New("{The truth shall set free from sin} {Jn 8 31 35}"),
    X.chain(XMixed.New("{The fourfold witness of Christ} {Jn 5 31 47}"),
    X.chain(XMixed.New("{Whoever believes has eternal life} {Jn 5 24}"),
    X.chain(XMixed.New("{He that believes, has everlasting life} {Jn 3 35 36}"),
    X.chain(XMixed.New("{He that is not for him, is against him} {Mt 12 30}"),
    X.chain(XMixed.New("{Saved by faith} {Lk 7 50}"),
    X.chain(XMixed.New("{Parable about repentance} {Mt 21 28 32}"),
    X.chain(XMixed.New("{Eye of a needle illustration} {Mt 19 23 26}"),
    X.chain(XMixed.New("{Not willing that any be lost} {Mt 18 12 14}"),
    X.chain(XMixed.New("{Unless you become as a child...} {Mt 18 2 4}"),
    X.chain(XMixed.New("{Take up your cross, and follow him} {Mt 16 24 27}"),
    X.chain(XMixed.New("{Jesus' compassion} {Mt 9 36}"),
    X.chain(XMixed.New("{Narrow is the way that leads to life} {Mt 7 13 14}"),
      new XListMixed(28)))))))))))))))))))))))))))))
    );
    
    subtopic.set("Hell",
    X.chain(XMixed.New("{The unfruitful will be burned} {Heb 6 7 8}"),
    X.chain(XMixed.New("{Punished with everlasting destruction} {2Th 1 8 10}"),
    X.chain(XMixed.New("{Jesus delivers from coming wrath} {1Th 1 10}"),
    X.chain(XMixed.New("{Wrath for those who do evil} {Ro 2 8 9}"),
    X.chain(XMixed.New("{The rich man and Lazarus} {Lk 16 19 31}"),
    X.chain(XMixed.New("{Everlasting punishment of the wicked} {Mt 25 41 46}"),
    X.chain(XMixed.New("{Parable of the wedding feast} {Mt 22 1 14}"),
    X.chain(XMixed.New("{Better maimed than cast in the fire} {Mt 18 8 9}"),
    X.chain(XMixed.New("{Parable of the fishing net} {Mt 13 47 50}"),
    X.chain(XMixed.New("{Parable of the wheat and tares} {Mt 13 24 43}"),
    X.chain(XMixed.New("{Chaff burnt with unquenchable fire} {Mt 3 10}"),
      new XListMixed(11))))))))))))
    );

    subtopic.set("Jesus",
    X.chain(XMixed.New("{By him, all things were created} {Col 1 16}"),
    X.chain(XMixed.New("{He is the chief cornerstone} {Eph 2 19 22}"),
    X.chain(XMixed.New("{Jesus was sinless, but took our sin} {2Co 5 21}"),
    X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),
    X.chain(XMixed.New("{Jesus is the resurrection and the life} {Jn 11 25}"),
    X.chain(XMixed.New("{Jesus is the good shepherd} {Jn 10 11}"),
    X.chain(XMixed.New("{He is I AM} {Jn 8 58}"),
    X.chain(XMixed.New("{He is the bread of life} {Jn 6 35}"),
    X.chain(XMixed.New("{He is the Lamb of God} {Jn 1 29}"),
    X.chain(XMixed.New("{Jesus is the Word} {Jn 1 1}"),
    X.chain(XMixed.New("{Jesus is our savior} {Lk 2 11}"),
    X.chain(XMixed.New("{Jesus is the Holly One of God} {Mk 1 23 24}"),
    X.chain(XMixed.New("{Jesus will judge all nations} {Mt 25 31 33}"),
    X.chain(XMixed.New("{Came to give his life as a ransom} {Mt 20 28}"),
    X.chain(XMixed.New("{He is the Christ} {Mt 16 13 20}"),
    X.chain(XMixed.New("{He fulfills the sign of Jonah} {Mt 12 39 40}"),
    X.chain(XMixed.New("{He has the power to forgive sins} {Mt 9 5 7}"),
    X.chain(XMixed.New("{He is the Son of God} {Mt 3 17}"),
    X.chain(XMixed.New("{He is God with us} {Mt 1 23}"),
    X.chain(XMixed.New("{Jesus is born of virgin} {Mt 1 22 23}"),
    X.chain(XMixed.New("{He will save his people from their sin} {Mt 1 21}"),
    X.chain(XMixed.New("{Jesus is the son of David} {Mt 1 1}"),
      new XListMixed(22)))))))))))))))))))))))
    );

    // finished Salvation

    topic.set("Church",
    X.chain(XMixed.New("General"),
      new XListMixed(1))
    );
    subtopic.set("General",
    X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),
    X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),
    X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),
    X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),
    X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),
    X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),
    X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),
    X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),
    X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),
    X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),
    X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),
    X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),
    X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),
    X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),
      new XListMixed(14)))))))))))))))
    );

    // finished Church  

    if (Xos.name().compareTo("android") == 0) {
      // Book selection grid, four books per row in table order. Six full rows plus a row of three
      // cover the 27 New Testament books. Nine full rows plus a row of three cover the 39 Old
      // Testament books, giving 17 rows in all. Android labels run up to seven characters, as in
      // "2 Chron".
      bookgrid.addElement(X.chain(XMixed.New("John"),
                          X.chain(XMixed.New("Luke"),
                          X.chain(XMixed.New("Mark"),
                          X.chain(XMixed.New("Matt"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Cor"),
                          X.chain(XMixed.New("1 Cor"),
                          X.chain(XMixed.New("Roman"),
                          X.chain(XMixed.New("Acts"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Colo"),
                          X.chain(XMixed.New("Philp"),
                          X.chain(XMixed.New("Ephe"),
                          X.chain(XMixed.New("Gala"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Tim"),
                          X.chain(XMixed.New("1 Tim"),
                          X.chain(XMixed.New("2 Thes"),
                          X.chain(XMixed.New("1 Thes"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("James"),
                          X.chain(XMixed.New("Hebrew"),
                          X.chain(XMixed.New("Philm"),
                          X.chain(XMixed.New("Titus"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("2 John"),
                          X.chain(XMixed.New("1 John"),
                          X.chain(XMixed.New("2 Peter"),
                          X.chain(XMixed.New("1 Peter"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Rev"),
                          X.chain(XMixed.New("Jude"),
                          X.chain(XMixed.New("3 John"),
                            new XListMixed(3)))));

      bookgrid.addElement(X.chain(XMixed.New("Num"),
                          X.chain(XMixed.New("Lev"),
                          X.chain(XMixed.New("Exod"),
                          X.chain(XMixed.New("Gen"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Ruth"),
                          X.chain(XMixed.New("Judges"),
                          X.chain(XMixed.New("Joshua"),
                          X.chain(XMixed.New("Deut"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Kings"),
                          X.chain(XMixed.New("1 Kings"),
                          X.chain(XMixed.New("2 Sam"),
                          X.chain(XMixed.New("1 Sam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Nehm"),
                          X.chain(XMixed.New("Ezra"),
                          X.chain(XMixed.New("2 Chron"),
                          X.chain(XMixed.New("1 Chron"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Prov"),
                          X.chain(XMixed.New("Psalms"),
                          X.chain(XMixed.New("Job"),
                          X.chain(XMixed.New("Esther"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jerh"),
                          X.chain(XMixed.New("Isaiah"),
                          X.chain(XMixed.New("Song"),
                          X.chain(XMixed.New("Eccl"),
                             new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Hosea"),
                          X.chain(XMixed.New("Daniel"),
                          X.chain(XMixed.New("Ezek"),
                          X.chain(XMixed.New("Lam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jonah"),
                          X.chain(XMixed.New("Obad"),
                          X.chain(XMixed.New("Amos"),
                          X.chain(XMixed.New("Joel"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Zeph"),
                          X.chain(XMixed.New("Habk"),
                          X.chain(XMixed.New("Nahum"),
                          X.chain(XMixed.New("Micah"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Mali"),
                          X.chain(XMixed.New("Zech"),
                          X.chain(XMixed.New("Haggai"),
                            new XListMixed(3)))));
    }

    else {
      // Same 17-row layout and order as the Android branch, with labels of at most five characters
      // and no space after a leading digit, as in "2Cori".
      bookgrid.addElement(X.chain(XMixed.New("John"),
                          X.chain(XMixed.New("Luke"),
                          X.chain(XMixed.New("Mark"),
                          X.chain(XMixed.New("Matt"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2Cori"),
                          X.chain(XMixed.New("1Cori"),
                          X.chain(XMixed.New("Rom"),
                          X.chain(XMixed.New("Acts"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Colo"),
                          X.chain(XMixed.New("Philp"),
                          X.chain(XMixed.New("Ephe"),
                          X.chain(XMixed.New("Gala"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2Tim"),
                          X.chain(XMixed.New("1Tim"),
                          X.chain(XMixed.New("2Thes"),
                          X.chain(XMixed.New("1Thes"),
                            new XListMixed(4))))));
              
      bookgrid.addElement(X.chain(XMixed.New("Jam"),
                          X.chain(XMixed.New("Hebr"),
                          X.chain(XMixed.New("Philm"),
                          X.chain(XMixed.New("Titus"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("2Joh"),
                          X.chain(XMixed.New("1Joh"),
                          X.chain(XMixed.New("2Pet"),
                          X.chain(XMixed.New("1Pet"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Rev"),
                          X.chain(XMixed.New("Jude"),
                          X.chain(XMixed.New("3Joh"),
                            new XListMixed(3)))));
       
      bookgrid.addElement(X.chain(XMixed.New("Num"),
                          X.chain(XMixed.New("Lev"),
                          X.chain(XMixed.New("Exod"),
                          X.chain(XMixed.New("Gen"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Ruth"),
                          X.chain(XMixed.New("Judg"),
                          X.chain(XMixed.New("Josh"),
                          X.chain(XMixed.New("Deut"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("2Kng"),
                          X.chain(XMixed.New("1Kng"),
                          X.chain(XMixed.New("2Sam"),
                          X.chain(XMixed.New("1Sam"),
                            new XListMixed(4))))));
                
      bookgrid.addElement(X.chain(XMixed.New("Nehm"),
                          X.chain(XMixed.New("Ezra"),
                          X.chain(XMixed.New("2Chr"),
                          X.chain(XMixed.New("1Chr"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Prov"),
                          X.chain(XMixed.New("Pslm"),
                          X.chain(XMixed.New("Job"),
                          X.chain(XMixed.New("Esth"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Jerh"),
                          X.chain(XMixed.New("Isai"),
                          X.chain(XMixed.New("SofS"),
                          X.chain(XMixed.New("Eccl"),
                             new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Hosa"),
                          X.chain(XMixed.New("Danl"),
                          X.chain(XMixed.New("Ezek"),
                          X.chain(XMixed.New("Lam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jona"),
                          X.chain(XMixed.New("Obad"),
                          X.chain(XMixed.New("Amos"),
                          X.chain(XMixed.New("Joel"),
                            new XListMixed(4))))));
                
      bookgrid.addElement(X.chain(XMixed.New("Zeph"),
                          X.chain(XMixed.New("Habk"),
                          X.chain(XMixed.New("Nahm"),
                          X.chain(XMixed.New("Mica"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Mali"),
                          X.chain(XMixed.New("Zech"),
                          X.chain(XMixed.New("Haga"),
                            new XListMixed(3)))));
    }

    inFootnote = 0;

    isTrackball = 0;
    // BlackBerry counts as trackball-driven unconditionally. On Android it depends on what
    // Xos.navigation() reports, and every other platform keeps 0.
    if (Xos.name().compareTo("blackberry") == 0) {
      isTrackball = 1;
    }
    else if (Xos.name().compareTo("android") == 0) {
      if (Xos.navigation().compareTo("trackball") == 0) {
        isTrackball = 1;
      }
    }

    gridRow = 0;
    // The row font chosen here is the one whose text height is measured next, so touch and
    // non-touch rows start from different heights.
    if (touchscreen != 0) {
      rowFont = 1;
    }
    else {
      rowFont = 0;
    }
    // Row height comes from the rendered height of "X" in the row font, with 15 as the floor.
    rowHeight = Xgui.get_textheight(this, "X", rowFont);
    if (rowHeight < 15) {
      rowHeight = 15;
    }

    if (touchscreen != 0) {
      // rowBaseline is taken from the unpadded height, before the padding on the next line is
      // added. With the 15 minimum, 15 * 3 / 4 = 11 under integer division, so rowHeight becomes
      // 15 + 2 * 11 = 37. Multiplying before dividing keeps more precision; 15 / 4 * 3 would give
      // 9.
      rowBaseline = rowHeight * 3 / 4;
      gridY = 10;
      rowHeight += 2 * rowBaseline;
    }
    else {
      // Non-touch rows get less padding. s60 adds 2 with baseline 2; every other platform adds 6
      // with baseline 3. gridY is assigned after the padding, so it equals the padded height, e.g.
      // 15 + 6 = 21.
      if (Xos.name().compareTo("s60") == 0) {
        rowHeight += 2;
        rowBaseline = 2;
        gridY = rowHeight;
      }
      else {
        rowHeight += 6;
        rowBaseline = 3;
        gridY = rowHeight;
      }
    }
    // Kindle is tested before tablet, so a Kindle with tablet set still gets font 1 with leading
    // 1.
    if (Xos.name().compareTo("kindle") == 0) {
      fontNo = XMixed.New(1);
      fontLeading = 1;
    }
    else if (tablet != 0) {
      fontNo = XMixed.New(2);
      fontLeading = 1;
    }
    else {
      fontNo = XMixed.New(1);
      fontLeading = 0;
    }
    tabletHomeEnable = 1;
    reverseText = 0;
    theMap = 0;
    version_list = new XListMixed(0);
    thetopic = "";
    used = XListString.New("");
    lastVer = XMixed.New("");
    history = new XListListMixed(0);
    bookmarks = new XListMixed(0);
    currentBookmark = XMixed.New("");
    tags = X.chain("none", new XListString(1));
    
    // 17 entries. Each dark shade sits eight positions from its bright counterpart: Red/Dark Red,
    // Cyan/Dark Cyan, None/Gray. Empty strings sit at both ends and between the two groups.
    // Inserting a colour shifts every later position.
    colorNames = X.chain("",
    X.chain("Gray",
    X.chain("Dark Cyan",
    X.chain("Dark Yellow",
    X.chain("Dark Magenta",
    X.chain("Dark Blue",
    X.chain("Dark Green",
    X.chain("Dark Red",
    X.chain("",
    X.chain("None",
    X.chain("Cyan",
    X.chain("Yellow",
    X.chain("Magenta",
    X.chain("Blue",
    X.chain("Green",
    X.chain("Red",
    X.chain("",
      new XListString(17))))))))))))))))));

    rangeToTag = new XListMixed(0);
    commFileName = "";
    currentNotebook = "";
    tagsForRange = new XListMixed(0);
    expandNotes = 0;

    lbrace = "{";
    rbrace = "}";

    // Tablets show twice as many tags per page as other devices, 20 against 10.
    if (tablet != 0) {
      tagsPerPage = 20;
    }
    else {
      tagsPerPage = 10;
    }
    searchResultsPage = "annotation-search-results";
    searchTagsList = new XListMixed(0);
    keepList = 0;
    annotationSearchPageList = new XListMixed(0);

    ibiblespace = XMixed.New("");

    multiPartBoundary = "----------------------------7392676437";

    nbSearchInfo = new XListMixed(0);

    wikiRefReturn = "";
    wikiRefCancel = 0;

    memorySettings = X.chain(XMixed.New(1),
    X.chain(XMixed.New(""),
    X.chain(XMixed.New(""),
    X.chain(XMixed.New(-1),
      new XListMixed(4)))));

    readingPlan = XMixed.New("");
    readingsList = new XListString(0);
    readingPlanTotal = 0;

    readingPrefs = X.chain(XMixed.New("daily"),
    X.chain(XMixed.New(0),
    X.chain(XMixed.New(0),
      new XListMixed(3))));

    readingPlanMode = XMixed.New(0);

    nbFile = 0;
    firstView = 1;

    // Start position is the first entry of the book tables (offset 0 in firstChapterNo), chapter
    // 1, verse 1. The book index counts from 0, while chapter and verse count from 1.
    theBook = XMixed.New(0);
    theChapter = XMixed.New(1);
    theVerse = XMixed.New(1);
    theScroll = XMixed.New(0);
    pagestate = "";

    viewOpen = 0;
    viewActive = 0;
    activeAid = new XListMixed(0);

    keywords = "";
    trace("::keywords");

    searchresults = XListString.New("");
    trace("::searchresults");
    searchContext = XListString.New("");

    haveViewData = 0;

    lastSyncDate = XMixed.New("");

    networkInfo = XMixed.New("");

    networkConn = -1;

    paragraphMode = 1;
    noteMarkers = 1;
    tagMarkers = 1;
    inlineNotes = 0;

    if (tablet != 0) {
      versebarEnabled = 0;
      // commentaryExpand is set only on tablets. Elsewhere it keeps whatever value it had before
      // this method ran.
      commentaryExpand = 1;
    }
    else {
      versebarEnabled = 1;
    }
    versebarDelay = 5;
    versebarAways = 0;

    runningNoteNo = -1;
    runningNoteUid = 0;

    aidCache.set(X.rep(0), XMixed.New(0));

    overlayVersebar = 0;

    lastHighlightColor = XMixed.New("gold");

    search_exact = 0; 
    search_headings = 0;

    devotional = "";
    devotionTitle = "";
    devotionEntry = XMixed.New(0);
    
    notebookFilter = "";
    notebookView = "list";

    // Copies haveStore as it stands at this point. A later change to haveStore does not update
    // refundCheck.
    refundCheck = haveStore;
    ok = XMixed.New(0);

    // prepare bundle first
    initPaths();
    // Unpacking is skipped when bundleFiles lists no files. A non-empty cardacropath is used as
    // the destination in preference to acropath.
    if (bundleFiles.asListString().size() > 0) {
      if (cardacropath.compareTo("") != 0) {
        Xos.unpackage(bundleVersion,
                   bundleFiles.asString(),
                   cardacropath);
      }
      else {
        Xos.unpackage(bundleVersion,
                   bundleFiles.asString(),
                   acropath);
      }
    }
    
    loadConfig();
    loadHistory();

    applySettings();
    // The home page is set as the entry only when initEntryState() returns 0. Any other result
    // leaves the entry alone.
    if (initEntryState() == 0) {
      Xgui.set_entry(this, homePage);
    }

    commFile = 0;
    tagtdb = 0;
    openAnnotationFile("");
    buildColorTable();
    applyFontSettings();
  }

}
