#!/usr/bin/env python3
"""Writes the sample add-in into src/test/resources/addin/ from topics.txt and words.txt beside
this file: python3 data/addin/mkaddin.py

Files (a user copies them into the app's folder, <storage>/<programDirName>/):
  topics.aid                    the index's kind and title: topical {<title>}
  topics.bix                    the topical index, records {chap0, chap1, sref, eref, url} ("iiuuv")
  topicsi.pdb, d.pdb, e.pdb     the topical dictionary the index's t? links open
  wordsi.pdb, d.pdb, e.pdb      the word dictionary of the sample Bible's d?words=<word> links
"""
import os
import re
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', '..', 'src', 'test', 'resources', 'addin')
sys.path.insert(0, os.path.join(HERE, '..', 'kjv'))
from mkpdb import BOOKS, CHAPTERS, pdb  # the sample Bible's book table and file writer

REF = re.compile(r'(\S+) (\d+):(\d+)(?:-(\d+))?')


def read(name):
	with open(os.path.join(HERE, name)) as f:
		return [l.rstrip('\n') for l in f if l.strip() and not l.startswith('#')]


def write(name, data):
	with open(os.path.join(OUT, name), 'wb') as f:
		f.write(data)


def words(text):
	# The entry's words, each as the reader joins them: a space goes in before a word that starts
	# with a letter, a digit, '(', '`' or '[' unless the word before started with one of
	# '( ` " - [' or a space; any other space the word carries itself.
	out, held = [], True
	for i, w in enumerate(text.split(' ')):
		if i > 0 and (held or not re.match(r'[A-Za-z0-9(`\[]', w)):
			w = ' ' + w
		held = w[0] in '(`"-[ '
		out.append(w)
	return out


def dictionary(name, entries):
	# i: record 0 sends every letter to record 1, which holds the words in sorted order, each
	# [length][word][definition record][offset 0]; d: one record of at most 512 words, their 512
	# end offsets, then the words; e: one definition a record, [type 1][size][word codes].
	ids, defs = {}, []
	for word, text in entries:
		codes = bytearray()
		for w in words(text):
			x = ids.setdefault(w, len(ids))
			codes += bytes([x + 1]) if x < 127 else (x + 32641).to_bytes(2, 'big')
		defs.append(bytes([1]) + (3 + len(codes)).to_bytes(2, 'big') + codes)
	order = sorted(range(len(entries)), key=lambda i: re.sub('[ -/]', '', entries[i][0].lower()))
	index = b''.join(bytes([len(entries[i][0])]) + entries[i][0].encode('ascii') + i.to_bytes(2, 'big')
			 + bytes(2) for i in order)
	write(name + 'i.pdb', pdb(name + 'i', [b'\0\1' * 26, index])[0])
	text, ends = b'', []
	for w in ids:
		text += w.encode('ascii')
		ends.append(1024 + len(text))
	write(name + 'd.pdb', pdb(name + 'd', [b''.join(e.to_bytes(2, 'big') for e in ends).ljust(1024, b'\0') + text])[0])
	write(name + 'e.pdb', pdb(name + 'e', defs)[0])


def main():
	os.makedirs(OUT, exist_ok=True)
	first = [sum(CHAPTERS[:bk]) for bk in range(len(BOOKS))]
	lines = read('topics.txt')
	with open(os.path.join(OUT, 'topics.aid'), 'w') as f:
		f.write('topical {%s}\n' % lines[0])
	topics, bix = [], []
	for line in lines[1:]:
		topic, refs, text = (s.strip() for s in line.split('|'))
		topics.append((topic, text))
		for r in refs.split(';'):
			bk, ch, v0, v1 = REF.fullmatch(r.strip()).groups()
			bk, ch = BOOKS.index(bk), int(ch)
			chap = first[bk] + ch - 1
			ref0, ref1 = (bk << 18 | ch << 10 | int(v) for v in (v0, v1 or v0))
			bix.append(b''.join(n.to_bytes(4, 'big') for n in (chap, chap, ref0, ref1))
				   + b't?' + topic.encode('ascii') + b'\0')
	write('topics.bix', pdb('topics', sorted(bix, key=lambda r: r[:4]))[0])
	dictionary('topics', topics)
	dictionary('words', [tuple(s.strip() for s in line.split('|')) for line in read('words.txt')])


main()
