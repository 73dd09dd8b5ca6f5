/*
 * Two hand-written scanners for double-bracket markup: match1 finds "[[text]]" and match2 finds
 * "[[first][second]]", each reporting the whole match and its inner parts through caller-supplied
 * XMixed holders. Both try every start offset from left to right and stop at the first success,
 * returning 1. When nothing matches they return 0 and leave the holders untouched. They share the
 * static _groups offset buffer and _groupptr counter, which each attempt resets, so each call
 * overwrites the previous call's offsets.
 */
package com.telsabex.acrobiblelite;

import com.telsabex.xacute.XMixed;

public final class XAcuteRegExp {
    // Finds the first "[[text]]" in _s; _result gets the whole match, _result2 the inner text.
    public static int match1(String _s, XMixed _result, XMixed _result2) {
        // _handled stays 0 unless a match is written out; an empty _s skips the loop and returns
        // 0.
        int _handled = 0;
        int _match_ptr = 0;
        StringBuffer _s_buf = new StringBuffer(_s);
        // The buffer is allocated by the first call to either method and reused afterwards.
        if (_groups == null) {
            _groups = new int[256];
        }

        while (_match_ptr < _s_buf.length()) {
            boolean _matched = false;
            int _current_match_ptr = _match_ptr;
            // Each start offset begins with no recorded groups, so offsets from a failed attempt
            // never reach a result.
            _groupptr = 0;
            if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == '[') {
                ++_match_ptr;
                if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == '[') {
                    ++_match_ptr;
                    _groups[_groupptr++]=_match_ptr;
                    int _repcount = 0;
                    // Greedily consumes characters up to the first ']' or the end of the string,
                    // so the inner text can never contain ']'.
                    while (_match_ptr < _s_buf.length()) {
                        _matched = false;
                        if (_s_buf.charAt(_match_ptr) != ']') {
                            _matched = true;
                            ++_match_ptr;
                        }
                        if (_matched) {
                            ++_repcount;
                        }
                        if (!_matched) { break; }
                    }
                    _matched = false;
                    // At least one inner character is required, so "[[]]" never matches. For
                    // "x[[[a]]" the attempt at 1 takes "[a" as the inner text and matches
                    // "[[[a]]".
                    if (_repcount > 0) {
                        _groups[_groupptr++]=_match_ptr;
                        if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == ']') {
                            ++_match_ptr;
                            if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == ']') {
                                ++_match_ptr;
                                _matched = true;
                            }
                        }
                    }
                }
            }
            if (!_matched){
                // On failure the scan retries one character after this attempt's start, not where
                // it stopped, so a bracket inside a failed attempt can still begin a match.
                _match_ptr = _current_match_ptr + 1;
                continue;
            }
            // For "see [[John 3]]" the match starts at 4: _result gets "[[John 3]]" and _result2
            // gets "John 3".
            _result.set(_s.substring(_current_match_ptr, _match_ptr));
            if (_groupptr >= 2)
                _result2.set(_s.substring(_groups[0],_groups[1]));
            else _result2.set("");
            _handled = 1;
            break;
        }
        return _handled;
    }

    // Finds the first "[[first][second]]" in _s; _result gets the whole match, _result2 and _result3 the two parts.
    public static int match2(String _s, XMixed _result, XMixed _result2, XMixed _result3) {
        int _handled = 0;
        int _match_ptr = 0;
        StringBuffer _s_buf = new StringBuffer(_s);
        if (_groups == null) {
            _groups = new int[256];
        }

        while (_match_ptr < _s_buf.length()) {
            boolean _matched = false;
            int _current_match_ptr = _match_ptr;
            _groupptr = 0;
            if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == '[') {
                ++_match_ptr;
                if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == '[') {
                    ++_match_ptr;
                    _groups[_groupptr++]=_match_ptr;
                    int _repcount = 0;
                    while (_match_ptr < _s_buf.length()) {
                        _matched = false;
                        if (_s_buf.charAt(_match_ptr) != ']') {
                            _matched = true;
                            ++_match_ptr;
                        }
                        if (_matched) {
                            ++_repcount;
                        }
                        if (!_matched) { break; }
                    }
                    _matched = false;
                    if (_repcount > 0) {
                        _groups[_groupptr++]=_match_ptr;
                        if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == ']') {
                            ++_match_ptr;
                            // The first part must be closed by "]" followed immediately by "[", so
                            // "[[a] [b]]" fails.
                            if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == '[') {
                                ++_match_ptr;
                                _groups[_groupptr++]=_match_ptr;
                                int _repcount2 = 0;
                                while (_match_ptr < _s_buf.length()) {
                                    _matched = false;
                                    if (_s_buf.charAt(_match_ptr) != ']') {
                                        _matched = true;
                                        ++_match_ptr;
                                    }
                                    if (_matched) {
                                        ++_repcount2;
                                    }
                                    if (!_matched) { break; }
                                }
                                _matched = false;
                                // Both parts need at least one character, so "[[a][]]" does not
                                // match.
                                if (_repcount2 > 0) {
                                    _groups[_groupptr++]=_match_ptr;
                                    if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == ']') {
                                        ++_match_ptr;
                                        if (_match_ptr < _s_buf.length() && _s_buf.charAt(_match_ptr) == ']') {
                                            ++_match_ptr;
                                            _matched = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!_matched){
                _match_ptr = _current_match_ptr + 1;
                continue;
            }
            // For "go [[a][b]] now" the match starts at 3: _result gets "[[a][b]]", _result2 "a"
            // and _result3 "b".
            _result.set(_s.substring(_current_match_ptr, _match_ptr));
            if (_groupptr >= 2)
                _result2.set(_s.substring(_groups[0],_groups[1]));
            else _result2.set("");
            if (_groupptr >= 4)
                _result3.set(_s.substring(_groups[2],_groups[3]));
            else _result3.set("");
            _handled = 1;
            break;
        }
        return _handled;
    }

    /**
     * Start and end offsets of the current attempt's groups, stored in pairs: entries 0 and 1
     * bound the first part, 2 and 3 the second.
     */
    static int[] _groups;
    /**
     * Next free slot in _groups; after a match it equals the number of offsets recorded, 2 in
     * match1 and 4 in match2.
     */
    static int _groupptr;
}
