package com.telsabex.xacute;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdbTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test public void palmFileWrittenAndReadBack() {
		String f = path("t.db");
		XMixed db = Xpdb.open(f, "w");
		assertEquals(0, Xpdb.insert(db, 0, Xpdb.pack(XListMixed.New("1 a {b c} 2"), "uvvu")));
		assertEquals(0, Xpdb.insert(db, 0, "f\u00efrst"));
		assertEquals(2, Xpdb.insert(db, 9, "gone"));
		assertEquals(3, Xpdb.insert(db, 9, "x"));
		Xpdb.write(db, 3, "last");
		Xpdb.close(db);

		// the file shrinks: the last record must not run into stale bytes
		db = Xpdb.open(f, "rw");
		Xpdb.delete(db, 2);
		Xpdb.close(db);

		db = Xpdb.open(f, "rw");
		assertEquals(3, Xpdb.count(db));
		assertEquals("f\u00efrst", Xpdb.load(db, 0));
		assertEquals("1 a {b c} 2", Xpdb.unpack(db, 1, "uvvu").asString());
		assertEquals("last", Xpdb.load(db, 2));
		assertEquals("", Xpdb.load(db, 3));
		assertNotEquals(Xpdb.record_uid(db, 0), Xpdb.record_uid(db, 1));
		// every changed record is reported once, then the version goes up
		Xpdb.sync_open(db);
		for (int i = 0; i < 3; i++)
			assertEquals(i, Xpdb.sync_next(db));
		assertEquals(Integer.MAX_VALUE, Xpdb.sync_next(db));
		Xpdb.close(db);

		// changes to a file opened read-only are not saved
		db = Xpdb.open(f, "r");
		Xpdb.sync_open(db, Xpdb.SYNC_NO_UPDATE_F);
		assertEquals(Integer.MAX_VALUE, Xpdb.sync_next(db));
		assertEquals(1, ((Xpdb) db.asObject()).get_version());
		Xpdb.delete(db, 0);
		Xpdb.close(db);
		assertEquals(3, Xpdb.count(db = Xpdb.open(f, "r")));
		Xpdb.close(db);

		assertTrue(Xpdb.open(path("none.db"), "r").equals(0));

		// a file whose folder is gone can't be saved, and close says so
		File dir = new File(path("gone"));
		dir.mkdir();
		db = Xpdb.open(path("gone/t.db"), "w");
		Xpdb.insert(db, 0, "x");
		assertTrue(dir.delete());
		assertFalse(Xpdb.close(db));
	}

	private static void le(byte[] b, int pos, int v) {
		for (int i = 0; i < 4; i++)
			b[pos + i] = (byte) (v >> (8 * i));
	}

	@Test public void xadbFileIsReadWhenItsFlagIsSet() throws Exception {
		// page 0 header, page 1 the index node, page 2 the data of two small records
		byte[] b = new byte[1536];
		b[0x20] = 1;
		b[0x22] = 7;
		b[0x24] = 1;
		le(b, 0x30, 2);
		le(b, 0x3C, 1);
		byte[] rec = Xpdb.pack(XListMixed.New("5 t {a b} 6"), "uvvu");
		le(b, 512 + 8, 1024);
		le(b, 512 + 12, rec.length);
		le(b, 512 + 16 + 8, 1024 + 1);
		le(b, 512 + 16 + 12, 2);
		b[1024 + 510] = 1;
		System.arraycopy(rec, 0, b, 1024 + 4, rec.length);
		b[1024 + 509] = 16;
		b[1024 + 64] = 'h';
		b[1024 + 65] = 'i';
		String f = path("x.db");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b);
		}

		XMixed db = Xpdb.open(f, "r");
		assertEquals(2, Xpdb.count(db));
		assertEquals("5 t {a b} 6", Xpdb.unpack(db, 0, "uvvu").asString());
		assertEquals("hi", Xpdb.load(db, 1));
		assertEquals(7, ((Xpdb) db.asObject()).get_version());
		Xpdb.close(db);
	}
}
