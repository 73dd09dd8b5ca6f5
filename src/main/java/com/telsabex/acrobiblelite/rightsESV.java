package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsESV
extends XPage
{
/**
 * Assigned at the start of every load; goperm, click and xsignal all dereference it, so they
 * depend on load having run first.
 */
acrobiblelite _g;
XExt _ext;
/**
 * Assigned only inside the newPage branch of load; this one uses doubled backslashes, so the
 * string carries literal \par sequences, where studyRights separates paragraphs with newline
 * characters.
 */
String bibleRights;
String studyRights;
/**
 * The text the body field displays, chosen from the two notices above; a load with newPage false
 * leaves it as an earlier load set it.
 */
String rights;
/**
 * Puts the full quotation-permission text into the app-wide msgboxMessage field and then navigates
 * to the "permissions" page; the text contains &quot; entities rather than plain quote marks.
 */
void goperm() {
    _g.msgboxMessage = "The ESV text may be quoted (in written, visual, or electronic form) up to and inclusive of five hundred (500) verses without express written permission of the publisher, providing that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for 50 percent or more of the total text of the work in which they are quoted.\n"
+"The ESV text may be quoted for audio use (audio cassettes, CD's, audio television) up to two hundred fifty (250) verses without express written permission of the publisher providing that the verses quoted to not amount to a complete book of the Bible nor do the verses quoted account for 50% or more the total text of the work in which they are quoted.\n"
+"Notice of copyright must appear as follows on the title page or copyright page of printed works quoting from the ESV, or in a corresponding location when the ESV is quoted in other media.\n"
+"&quot;Scripture quotations are from the Holy Bible, English Standard Version, copyright (c) 2001 by Crossway Bibles, a division of Good News Publishers.  Used by permission.  All rights reserved.&quot;\n"
+"When more than one translation is quoted in printed works or another media, the foregoing notice of copyright should begin as follows:\n"
+"&quot;Unless Otherwise indicated, all Scriptures are from ... [etc.]&quot;, or,\n"
+"&quot;Scripture quotations marked ESV are from ... [etc.].&quot;\n"
+"The &quot;ESV&quot; and &quot;English Standard Version&quot; are trademarks of the Good News Publishers.  Use of either trademark beyond the use described in this Permission Notice requires the permission of Good News Publishers.\n"
+"When quotations from the ESV text are used in non-saleable media, such as church bulletins, orders of services, posters, transparencies, or similar media, a complete copyright notice is not required, but the initials (ESV) must appear at the end of a quotation.\n"
+"Publication of any commentary or other Biblical reference work produced for commercial sale that uses the English Standard Version must include written permission for the use of the ESV text.\n"
+"Permission requests that exceed the above guidelines must be directed to: Good News Publishers, Attn: Bible Rights, 1300 Crescent Street, Wheaton, Ill. 60187.\n"
+"Permission requests for use within the UK and EU that exceed the above guidelines must be directed to: HarperCollins Religious, 77-85 Fulham Palace Road, Hammersmith, London, W6 8JB, England.";
// The message is stored before navigating, so it is already in place when the "permissions" page
// is entered.
_g.go_to("permissions");
}
/**
 * The page name given here is how the app identifies this page.
 */
public rightsESV() { xpagename = "rights-ESV"; }
/**
 * Rebuilds the whole view tree on every call and returns the page manager as its root; only the
 * text choice and the input binding depend on newPage.
 */
public BaseManager load(XApp _app, boolean newPage)
{
_g = (acrobiblelite)_app;
_ext = _g._ext;
// Works as a stack whose first element is the container that new children attach to: inserting at
// 0 pushes and removing at 0 pops.
Vector vstack = new Vector();
xBackground(0xff000000);
BaseManager pageManager = new PageManager(this, 0);
// The notice text, the choice of rights and the input binding are all set up only when newPage
// is true.
if (newPage) { 
  bibleRights = "This publication contains The Holy Bible, English Standard Version, copyright (c) 2001 by Crossway Bibles a division of Good News Publishers.  The ESV text has been reproduced in cooperation with and by permission of Good News Publishers.  Unauthorized reproduction of this pulication is prohibited.\\par The Holy Bible, English Standard Version (ESV) is adapted from the Revised Standard Version of the Bible, copyright Division of Christian Education of the National Council of the Churches of Christ in the U.S.A.  All rights reserved.\\par English Standard Version, ESV, and the ESV logo are trademarks of Good News Publishers.  Used by permission.";
  studyRights = 
"The ESV® Study Bible, English Standard Version® (ESV®) Copyright © 2008 by Crossway Bibles, a publishing ministry of Good News Publishers. All rights reserved.\n"
+"The Holy Bible, English Standard Version® (ESV®) Copyright © 2001 by Crossway Bibles, a publishing ministry of Good News Publishers. All rights reserved.\n"
+"ESV® Bible (The Holy Bible, English Standard Version®) Text Edition: 2007\n"
+"Study notes, maps, illustrations, introductions, articles, charts, tables, timelines, descriptions, concordance, and all other materials included in the ESV® Study Bible (unless otherwise indicated), copyright © 2008 Crossway Bibles, a publishing ministry of Good News Publishers. Cross-reference system (as adapted) copyright © 2001 Crossway Bibles, a publishing ministry of Good News Publishers. The ESV® Bible (The Holy Bible, English Standard Version®)\n"
+"Cross-Reference System is adapted from the original English Revised Version cross-reference system.\n"
+"Study notes on Malachi adapted from Gordon P. Hugenberger, “Malachi,” in New Bible Commentary, ed. Wenham, et al. © 1953, 1954, 1970, 1994\n"
+"Universities and Colleges Fellowship. Used with permission of InterVarsity Press. Outline for Romans, Thomas R. Schreiner, Romans, Baker Exegetical Commentary (Baker, 1998), used with permission. Old Testament Passages Cited in the New Testament (page 2608) adapted with permission from Novum Testamentum Graece, 27th Rev. ed., Aland et al., eds. (The German Bible Society, 1993).\n"
+"Charts and diagrams: Page 1566, adapted with permission from H. F. Fuhs, Ezechiel II 25-48 (Echter Verlag, 1988). Page 1608, adapted with permission by Lee Irons www.upper-register.com, from Meredith G. Kline's lectures “Prophetical Books,” Westminster Seminary California, 1995. Page 1804, © A. B.\n"
+"Caneday, adapted with permission. Page 1839, © Robert M. Bowman Jr., used with permission. Page 1866, compiled with reference to Michael J. Wilkins, Matthew, NIV Application Commentary (Zondervan, 2004); and Steven L. Cox and Kendell H. Easley, eds., Harmony of the Gospels (Holman, 2007). Page 2055, adapted with permission from James M. Hamilton Jr., God's Indwelling Presence (Broadman & Holman, 2006). Page 2248, adapted with permission from D. A. Carson, Love in Hard Places (Crossway, 2002). Pages 2350 and 2471, adapted with permission from Robert M. Bowman Jr. and J. Ed Komoszewski, Putting Jesus in His Place (Kregel, 2007). Pages 2456-2458, © Dennis E. Johnson. Pages 2459-2460, adapted with permission from Wayne Grudem, Systematic Theology (Zondervan, 1994). Page 2495, © Bernard Bell, adapted with permission. Page 2588, from J. Ed Komoszewski, M. James Sawyer, and Daniel B. Wallace, Reinventing Jesus (Kregel, 2006), used with permission.\n"
+"Crossway Bibles reserves all rights for all of the content of the ESV® Study Bible, including but not limited to all print, electronic, and audio rights.\n"
+"The ESV® Bible (The Holy Bible, English Standard Version®) text may be quoted (in written, visual, or electronic form) up to and inclusive of one thousand (1,000) verses without express written permission of the publisher, provided that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for 50 percent or more of the total text of the work in which they are quoted. The ESV® Bible (The Holy Bible, English Standard Version®) text may be quoted for audio use (audio cassettes, CDs, audio television) up to two hundred fifty (250) verses without express written permission of the publisher provided that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for 50 percent or more of the total text of the work in which they are quoted.\n"
+"Notice of copyright must appear as follows on the title page or copyright page of printed works quoting from the ESV® Bible (The Holy Bible, English Standard Version®) , or in a corresponding location when the ESV® Bible (The Holy Bible, English Standard Version®) is quoted in other media:\n"
+"“Scripture quotations are from The ESV® Bible (The Holy Bible, English Standard Version®) copyright © 2001 by Crossway Bibles, a publishing ministry of Good News Publishers. Used by permission. All rights reserved.”\n"
+"When more than one translation is quoted in printed works or other media, the foregoing notice of copyright should begin as follows:\n"
+"“Unless otherwise indicated, all Scripture quotations are from . . . [etc.]”; or, “Scripture quotations marked (ESV) are from . . . [etc.].”\n"
+"The ESV® Bible (The Holy Bible, English Standard Version®) and “English Standard Version” are registered trademarks of Good News Publishers. Use of either trademark requires the permission of Good News Publishers.\n"
+"When quotations from the ESV® Bible (The Holy Bible, English Standard Version®) text are used in non-saleable media, such as church bulletins, orders of service, posters, transparencies, or similar media, a complete copyright notice is not required, but the initials (ESV) must appear at the end of the quotation.\n"
+"Publication of any commentary or other Bible reference work produced for commercial sale that uses the ESV® Bible (The Holy Bible, English Standard Version®) must include written permission for use of the ESV® Bible (The Holy Bible, English Standard Version®) text. Permission requests that exceed the above guidelines must be directed to Good News Publishers, Attn: Bible Rights, 1300 Crescent Street, Wheaton, IL 60187, USA. Permission requests for use within the UK and EU that exceed the above guidelines must be directed to: HarperCollins Religious, 77-85 Fulham Palace Road, Hammersmith, London W6 8JB, England.\n"
+"ESV® Bible (The Holy Bible, English Standard Version®) is adapted from the Revised Standard Version of the Bible, copyright Division of Christian Education of the National Council of the Churches of Christ in the U.S.A. All rights reserved.\n"
+"All italics in quotations of Scripture have been added by the authors.\n"
+"Library of Congress Catalog Card Number 2008020094\n"
+"Printed in the United States of AmericaPublished by Crossway BiblesWheaton, Illinois 60187, U.S.A.\n"
+"www.crosswaybibles.org\n"
+"Good News Publishers (including Crossway Bibles) is a not-for-profit publishing ministry that exists solely for the purpose of publishing the Good News of the Gospel and the Truth of God's Word, the Bible. A portion of the purchase price of every ESV® Bible (The Holy Bible, English Standard Version®) is donated to help support Bible distribution ministry around the world through ESV® Bible (The Holy Bible, English Standard Version®) Ministry International.\n";
  // show the study bible notice when its data file is installed
  if(X.file_exists(_g.acropath+"/esvsb.aid")) rights = studyRights; else rights = bibleRights;
  // Binding only on a new page keeps repeated loads of the same page from binding "clr" again;
  // leave undoes exactly this binding.
  bindInput(X.chain("clr", new XListString(1 ))); 
}
// Pushing the page manager makes it the parent of the title row and of the body column.
vstack.insertElementAt(pageManager, 0);
BaseManager titleRow = new RowManager(this, 0x00010008, 0, 0, 0xc30c3);
titleRow.makeBackground(0xffffffff, 0, 0);
((BaseManager)vstack.firstElement()).add( this, titleRow, 0x00010070, 1 );
// The title is the app's current version name followed by " Rights", so a version name of "ESV"
// gives "ESV Rights".
View titleField = new MessageField(_g.bible_version+" Rights", 2, this,
          1, 0, 0);
titleRow.add( this, titleField, 0x00000021, 2 );
((MessageField)titleField).xForeground(0xff000000);
// Popping and then pushing back the same element leaves the page manager on top, so the body
// column below is added to the page and not to the title row.
BaseManager popped = (BaseManager)vstack.firstElement(); vstack.removeElementAt(0);
vstack.insertElementAt(popped, 0);
BaseManager bodyColumn = new ColumnManager(this, 0x00030008, 0, 0, 0xc30c3);
bodyColumn.makeBackground(0xffffffff, 0, 0x0f);
((BaseManager)vstack.firstElement()).add( this, bodyColumn, 0x000300f0, 3 );
// Shows whatever rights holds at this moment, so the newPage branch has to have run before this
// line on at least one earlier load.
View rightsField = new RtfField(rights, 0 , this,
          0x00070000, 0,0,0);
bodyColumn.add( this, rightsField, 0x000700e1, 4 );
// Pushing the body column makes it the parent of the button row, which therefore appears under the
// notice text inside the scrolling body.
vstack.insertElementAt(bodyColumn, 0);
BaseManager buttonRow = new RowManager(this, 0x00000008, 0, 0, 0);
((BaseManager)vstack.firstElement()).add( this, buttonRow, 0x00000021, 5 );
XButtonField doneButton = new XButtonField("Done",
  this, 0x00000008);
// Field id 6 is the one click matches for Done, and 8 below is matched for Permissions; the
// spacer's id 7 is not handled.
buttonRow.add( this, doneButton, 0x00000030, 6 );
SpaceField buttonSpacer = new SpaceField(this, 8, 1, 0);
buttonRow.add( this, buttonSpacer, 0x00000030, 7 );
XButtonField permissionsButton = new XButtonField("Permissions",
  this, 0x00000008);
buttonRow.add( this, permissionsButton, 0x00000030, 8 );
// Two pops: the first discards the body column and the second yields the page manager, which is
// returned and leaves the stack empty.
BaseManager rval = (BaseManager)vstack.firstElement();
vstack.removeElementAt(0);
rval = (BaseManager)vstack.firstElement();
vstack.removeElementAt(0);
return rval;
}
/**
 * Does nothing whether or not the page is loaded.
 */
public void trace (String tf)
{
if (!loaded) {
}
}
/**
 * Does nothing whether or not the page is loaded.
 */
public void reload (View reload_tf, int reload_fieldId)
{
if (!loaded) {
}
}
public void leave ()
{
// Releases the same "clr" chain that load binds when newPage is true.
releaseInput(X.chain("clr", new XListString(1 )));
}
public void leave (View _f, int _id)
{
}
public void click ()
{
}
/**
 * Routes a tap by the field id given when the field was added in load, and returns true only for
 * the two buttons.
 */
protected boolean click(View _f, int _id, XContinuation _ct)
                throws XContinuation
{
boolean _handled = false;
// Takes the top context off the continuation when one is passed in; a null continuation gives a
// null context.
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
switch (_id) {
case 6: /* @field rightsESV.Done */
// Goes back to the page whose name the app keeps in rightsReturnPage, after converting it with
// makeJavaId.
_g.page_return(X.makeJavaId(_g.rightsReturnPage));
_handled = true;
break;
case 8: /* @field rightsESV.Permissions */
goperm();
_handled = true;
break;
// Any other id, such as the title or the spacer, is left unhandled and the method returns false.
default:
break;
}
return _handled;
}
/**
 * Only consumes a pending continuation context; it never reports a long press as handled.
 */
protected boolean longpress(View _f, int _id, XContinuation _ct)
                throws XContinuation
{
boolean _handled = false;
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
return _handled;
}
/**
 * Records every signal's name and value on the app object before testing it, so other pages can
 * read the last signal.
 */
protected void xsignal(String _n, String _v, XContinuation _ct)
                throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
_g.osSignalName = _n;
_g.osSignalValue = _v;
// The test is on the signal value, not its name; _v must not be null here, since compareTo would
// throw on it.
if (_g.osSignalValue.compareTo("clr") == 0)
  _g.page_return(X.makeJavaId(_g.rightsReturnPage));
}
/**
 * Only consumes a pending continuation context.
 */
protected void xidle(XContinuation _ct) throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
}
/**
 * Only consumes a pending continuation context.
 */
protected void xenter(XContinuation _ct) throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
}
}
