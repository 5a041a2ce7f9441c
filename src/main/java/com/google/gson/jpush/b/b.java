/*
 * Subclass of u whose a method, given an h instance, just calls its o(); for any other reader it
 * rewrites the reader's i field from one code to another and throws IllegalStateException for
 * codes it does not accept. The static initializer builds the four text fragments joined into that
 * exception message, by XOR-ing each character of an encoded string with a key that cycles over
 * five values by position.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
    private static final String[] STRINGS;

    // Decodes the message fragments used when the next token is not a name.
    static {
        // Each pass of the outer loop decodes str and stores it: step -1 fills slot 0, steps 0, 1
        // and 2 fill slots 1, 2 and 3, and step 2 then publishes the array as STRINGS and leaves
        // the loop.
        String[] strArr = new String[4];
        String str = "";
        int step = -1;
        String[] strArr2 = strArr;
        int slot = 0;
        outer: while (true) {
            char[] chars = str.toCharArray();
            int length = chars.length;
            int pos;
            int decoded;
            if (length <= 1) {
                pos = 0;
                decoded = 0;
            } else {
                pos = 0;
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The key is picked from five fixed values by the character's index mod 5,
                        // the character becomes key XOR char, and pos advances by one.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 83;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 115;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    decoded = 1;
                    continue;
                }
                // Once pos reaches the end the buffer is interned, and step decides which slot it
                // fills and what comes next.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strArr[slot] = value;
                            str = "";
                            slot = 2;
                            strArr = strArr2;
                            step = 1;
                            continue outer;
                        case 1:
                            strArr[slot] = value;
                            slot = 3;
                            strArr = strArr2;
                            str = "";
                            step = 2;
                            continue outer;
                        case 2:
                            strArr[slot] = value;
                            STRINGS = strArr2;
                            break outer;
                        default:
                            strArr[slot] = value;
                            str = "";
                            slot = 1;
                            strArr = strArr2;
                            step = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A zero in reader.i is replaced by what access$5100 returns before the checks.
        int peeked = reader.i;
        if (peeked == 0) {
            peeked = a.access$5100(reader);
        }
        // Only 13, 12 and 14 are accepted, rewritten to 9, 8 and 10 respectively.
        if (peeked == 13) {
            reader.i = 9;
        } else if (peeked == 12) {
            reader.i = 8;
        } else if (peeked == 14) {
            reader.i = 10;
        } else {
            // Fragments appear in the order STRINGS[2], STRINGS[1], STRINGS[0], STRINGS[3], with
            // the results of f(), access$5300, u() and q() placed between them.
            StringBuilder message = new StringBuilder().append(STRINGS[2]);
            message = message.append(reader.f()).append(STRINGS[1]);
            message = message.append(a.access$5300(reader)).append(STRINGS[0]);
            message = message.append(reader.u()).append(STRINGS[3]).append(reader.q());
            throw new IllegalStateException(message.toString());
        }
    }
}
