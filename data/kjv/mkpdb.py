#!/usr/bin/env python3
"""Writes the kjv sample Bible into src/main/assets/ from text.txt, notes.txt, xrefs.txt,
definitions.txt and preface.rtf beside this file: python3 data/kjv/mkpdb.py

Files (New Testament first, books 0-26, then the Old Testament, books 27-65):
  kjvntd.pdb, kjvotd.pdb   index: header, record table and word dictionary of the testament file
  kjvbk<N>.pdb             the chapter records of book N, as they follow in the testament file
  kjvnt-fn.pdb, kjvot-fn.pdb   footnotes, one record per chapter (empty when it has none)
  kjvnt-xr.pdb, kjvot-xr.pdb   cross references, one record per chapter (empty when it has none)
  kjvi.pdb                 record 0: file version 0, record 1: the preface
"""
import os
import re

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')

BOOKS = ('Mt Mk Lk Jn Ac Ro 1Co 2Co Gal Eph Php Col 1Th 2Th 1Ti 2Ti Tit Phm Heb Jas 1Pe 2Pe 1Jn '
	 '2Jn 3Jn Jude Rev Ge Ex Lev Nu Dt Jos Jdg Ru 1Sa 2Sa 1Ki 2Ki 1Ch 2Ch Ezr Ne Est Job Ps '
	 'Pr Ecc SS Isa Jer La Eze Da Hos Joel Am Ob Jnh Mic Na Hab Zep Hag Zec Mal').split()
CHAPTERS = [28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22,
	    50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31, 12, 8, 66,
	    52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4]
TESTAMENTS = (('nt', range(0, 27)), ('ot', range(27, 66)))
PLACEHOLDER = 'This chapter is not in the sample.'
REF = re.compile(r'(\S+) (\d+)(?::(\d+))?')


def read(name):
	with open(os.path.join(HERE, name)) as f:
		return [l.rstrip('\n') for l in f if l.strip() and not l.startswith('#')]


def ref(s):
	bk, ch, vs = REF.fullmatch(s.strip()).groups()
	return BOOKS.index(bk), int(ch), int(vs or 0)


def words(s):
	return re.findall(r"[A-Za-z0-9']+|[^\sA-Za-z0-9']", s)


def link(url, label):
	# A markup word: '_' and RTF that the rich text takes as it is and plain text leaves out.
	return '_{\\field{\\*\\fldinst HYPERLINK %s}{\\fldrslt\\super\\cf3 %s}}' % (url, label)


def anchor(verses, vs, word, markup):
	# Puts the markup word after the first occurrence of word in verse vs, and after the
	# punctuation that follows it.
	tokens = next(w for v, w in verses if v == vs)
	i = tokens.index(word) + 1
	while i < len(tokens) and not re.match(r"[A-Za-z0-9']", tokens[i]):
		i += 1
	tokens.insert(i, markup)


class Dictionary:
	"""Word ids from 1 in order of first use; ids 1-203 take one byte, 204 up two (0xCC00 up)."""
	def __init__(self):
		self.ids = {}

	def codes(self, tokens):
		out = bytearray()
		for t in tokens:
			i = self.ids.setdefault(t, len(self.ids) + 1)
			out += bytes([i]) if i <= 203 else (i + 52020).to_bytes(2, 'big')
		return bytes(out)

	def records(self):
		# Record 0: count, the start of each word, the end of the last, then the text; record 1 is empty.
		text = b''.join(w.encode('ascii') for w in self.ids)
		n = len(self.ids)
		offs, at = [], 2 * (n + 2)
		for w in self.ids:
			offs.append(at)
			at += len(w)
		offs.append(at)
		table = b''.join(x.to_bytes(2, 'big') for x in [n] + offs)
		return [table + text, b'\0\0\0\4']


def chapter(verses, top):
	# [top] then { 00 verse length codes }, length = 1 + number of code bytes.
	return bytes([top]) + b''.join(b'\0' + bytes([v, 1 + len(c)]) + c for v, c in verses)


def pdb(name, records):
	offs, at = [], 78 + 8 * len(records) + 2
	for r in records:
		offs.append(at)
		at += len(r)
	head = name.encode('ascii').ljust(32, b'\0') + bytes(44) + len(records).to_bytes(2, 'big')
	table = b''.join(o.to_bytes(4, 'big') + i.to_bytes(4, 'big') for i, o in enumerate(offs))
	return head + table + b'\0\0' + b''.join(records), offs


def write(name, data):
	with open(os.path.join(ASSETS, name), 'wb') as f:
		f.write(data)


def main():
	os.makedirs(ASSETS, exist_ok=True)
	text = {}	# (book, chapter) -> [[verse, tokens]]
	for line in read('text.txt'):
		book, cv, t = line.split(' ', 2)
		bk, ch, vs = ref(book + ' ' + cv)
		text.setdefault((bk, ch), []).append([vs, words(t)])
	notes, xrefs = {}, {}	# (book, chapter) -> [note text], [(verse, label, targets)]
	for line in read('notes.txt'):
		r, note = line.split('|')
		r, word = r.strip().rsplit(' ', 1)
		bk, ch, vs = ref(r)
		n = notes.setdefault((bk, ch), [])
		n.append(note.strip())
		anchor(text[bk, ch], vs, word, link('f?%d' % len(n), len(n)))
	for line in read('xrefs.txt'):
		r, targets = line.split('|')
		r, word = r.strip().rsplit(' ', 1)
		bk, ch, vs = ref(r)
		x = xrefs.setdefault((bk, ch), [])
		label = chr(ord('a') + len(x))
		x.append((vs, label, [ref(t) for t in targets.split(';')]))
		anchor(text[bk, ch], vs, word, link('x?%d%s' % (vs, label), label))
	for line in read('definitions.txt'):
		r, key = line.split('|')
		r, word = r.strip().rsplit(' ', 1)
		bk, ch, vs = ref(r)
		# the link as two markup words: the search reads a word of at most 64 characters
		anchor(text[bk, ch], vs, word, '_{\\field{\\*\\fldinst HYPERLINK d?%s}' % key.strip())
		anchor(text[bk, ch], vs, word, '_{\\fldrslt\\super\\cf3 *}}')

	for t, books in TESTAMENTS:
		chapters = [(bk, ch) for bk in books for ch in range(1, CHAPTERS[bk] + 1)]
		d = Dictionary()
		recs = []
		for key in chapters:
			verses = text.get(key, [[1, words(PLACEHOLDER)]])
			recs.append(chapter([(v, d.codes(w)) for v, w in verses], max(v for v, w in verses)))
		data, offs = pdb('kjv' + t, d.records() + recs)
		write('kjv%sd.pdb' % t, data[:offs[2]])
		first = 0
		for bk in books:
			end = first + CHAPTERS[bk]
			write('kjvbk%d.pdb' % bk, data[offs[2 + first]:offs[2 + end] if end < len(recs) else None])
			first = end

		d = Dictionary()
		recs = []
		for key in chapters:
			n = notes.get(key, [])
			recs.append(chapter([(i + 1, d.codes(words(s))) for i, s in enumerate(n)], len(n)) if n else b'')
		write('kjv%s-fn.pdb' % t, pdb('kjv%s-fn' % t, d.records() + recs)[0])

		recs = []
		for key in chapters:
			rec = b''
			for vs, label, targets in sorted(xrefs.get(key, []), key=lambda x: x[0]):
				s = label.encode('ascii') + b' ' + b''.join(b'\0' + bytes([b, c, v, c, v]) for b, c, v in targets)
				rec += bytes([vs, 1 + len(s)]) + s
			recs.append(rec)
		write('kjv%s-xr.pdb' % t, pdb('kjv%s-xr' % t, recs)[0])

	with open(os.path.join(HERE, 'preface.rtf'), 'rb') as f:
		write('kjvi.pdb', pdb('kjvi', [b'\0', f.read().strip()])[0])


if __name__ == '__main__':
	main()
