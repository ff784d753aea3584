/*
 * Converts between bytes and Base64 text in two paired ways. decode and encode work on strings and
 * byte arrays through decodeTable and encodeBytes, while encodeTo streams symbols into an
 * Appendable and decodeInPlace rewrites a StringBuffer, both through encodeChars and decodeLookup.
 * The tables are static and filled once when the class loads. The static blocks run in textual
 * order, which matters because the decodeLookup block reads encodeChars. No method keeps state
 * between calls.
 */
package com.belvinia.labi.android.utility;

import java.io.IOException;

public class Base64Codec
{
    
    /**
     * Maps each 6-bit value 0..63 to its output character; only encodeTo reads it.
     */
    private static char[] encodeChars;
    /**
     * Inverse of encodeChars for character codes 0..127, with -1 for every code that is not a
     * symbol; only decodeInPlace reads it.
     */
    private static byte[] decodeLookup;   

    /**
     * Symbol table for encode(), indexed by a 6-bit value; each entry becomes one byte of the
     * result.
     */
    private static final byte encodeBytes[] =
    {
        65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
        75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
        85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 
        111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 
        121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 
        56, 57, 43, 47
    };
    
    /**
     * Maps character codes 0..127 to their 6-bit value or -1; used by decode() and isBase64Byte().
     */
    private final static byte decodeTable[];
    static
    {
        decodeTable = new byte[128];        
        int k = 0;
        // Every code starts as -1, so anything not set below, including 61 ('='), has no symbol
        // value.
        for(k = 0; k < 128; k++)
            decodeTable[k] = -1;
        
        // Worked mapping: code 65 gives 0 and 90 gives 25, 97 gives 26, 48 gives 52, and 43 and 47
        // close the range as 62 and 63.
        for(k = 65; k <= 90; k++)
            decodeTable[k] = (byte)(k - 65);
        
        for(k = 97; k <= 122; k++)
            decodeTable[k] = (byte)((k - 97) + 26);
        
        for(k = 48; k <= 57; k++)
            decodeTable[k] = (byte)((k - 48) + 52);
        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }
    static
    {        
        int upperCount = (90 - 65) + 1;
        int lowerCount = (122 - 97) + 1;
        int numberCount = (57 - 48) + 1;        
        // 26 + 26 + 10 + 1 + 1 = 64 slots, one per 6-bit value.
        int total = (((upperCount + lowerCount) + numberCount) + 1) + 1;        
        encodeChars = new char[total];
        int i = 0;        
        int j = 65;
        
        for(j = 65; j <= 90; j++)
            encodeChars[i++] = (char)j;
        
        for(j = 97; j <= 122; j++)
            encodeChars[i++] = (char)j;
        
        for(j = 48; j <= 57; j++)
            encodeChars[i++] = (char)j;
        encodeChars[i++] = '+';
        encodeChars[i++] = '/';
    }
    static
    {
        // Must stay after the block that fills encodeChars, since it reads that array; moved above
        // it, the block would index a null array.
        decodeLookup = new byte[128];
        
        for(int i = 0; i < decodeLookup.length; i++)
            decodeLookup[i] = -1;

        
        int j = 0;
        
        for(j = 0; j < 64; j++)
            decodeLookup[encodeChars[j]] = (byte)j;

    }
    
    public Base64Codec()
    {
        
    }
    
 
    // 在原缓冲区中解码，返回解码后的长度
    public static int decodeInPlace(StringBuffer base64text)
    {         
        // Reads symbols left to right, collecting 6 bits each in bits; each time four symbols give
        // 24 bits, up to three decoded bytes are written as chars 0..255 at the front of the same
        // buffer, which is then cut to the written length that is also returned.
        int len = base64text.length();
        int i = 0;
        int bits = 0;
        int nBits = 0;
        int paddingNum = 0;
        int destIndex = 0;        
        for(i = 0; i < len; i++)
        {
            char charAt = base64text.charAt(i);
            switch(charAt)
            {                
            // Whitespace is dropped without advancing the group, so line breaks inside the text do
            // no harm.
            case 9: // '\t'
            case 10: // '\n'
            case 13: // '\r'
            case 32: // ' '
                continue;

            // Padding is decoded as value 0 (the 'A' symbol) so the group still fills 24 bits,
            // while paddingNum records how many bytes to drop from it.
            case 61: // '='
                charAt = 'A';
                paddingNum++;
                break;
            }
                        
            // Codes above 127 would fall outside the 128-slot lookup, so they are skipped, as are
            // codes with no symbol value just below.
            if(charAt > '\177')
                continue;
            byte data = decodeLookup[charAt];
            
            if(data < 0)
                continue;
            bits = bits << 6 | data;
            nBits += 6;
            
            if(nBits != 24)
                continue;
            
            // Example: a group ending in "==" gives paddingNum 2, so nBits falls from 24 to 8 and
            // one byte is written; a single '=' leaves 16 bits and two bytes.
            for(nBits -= paddingNum * 8; nBits > 0; destIndex++)
            {
                // Writing stays behind reading, because every four symbols read yield at most
                // three chars written.
                base64text.setCharAt(destIndex, (char)(bits >>> 16 & 255));
                bits <<= 8;
                nBits -= 8;
            }
            
            // Reset per group; if the text ends with fewer than four symbols, those bits never
            // reach 24 and add nothing to the output.
            bits = 0;
            paddingNum = 0;
        }

        base64text.setLength(destIndex);
        return destIndex;
    }
    /**
     * Packs input bytes three at a time into 24 bits and emits four symbols per group, appending
     * lineSeparator after every width symbols counted across the whole output; width is used as a
     * modulus, so it must be non-zero.
     */
    public static void encodeTo(Appendable writer, byte[] base64data, int width, String lineSeparator) throws IOException
    {           
        int bits = 0;
        int bitCount = 0;        
        int charCount = 0;        
        byte ai[] = base64data;        
        int len = ai.length;
        

        for(int i = 0; i < len; i++)
        {
            byte dataByte = ai[i];
            bits <<= 8;
            // Masking with 255 stops a negative byte from sign-extending over the bits already
            // collected.
            bits |= dataByte & 255;            
            bitCount += 8;

            if(bitCount == 24)
            {
                for(int encodeTimes = 0; encodeTimes < 4; encodeTimes++)
                {
                    writer.append(encodeChars[bits >>> 18 & 63]);
                    bits <<= 6;
                    charCount++;
                    
                    if(charCount % width == 0)
                        writer.append(lineSeparator);
                }

                bitCount = 0;
                bits = 0;
            }
        }

        // Leftover bitCount is 0, 8 or 16: 0 gives no symbols and no padding, 8 gives (8+5)/6 = 2
        // symbols and two '=', 16 gives (16+5)/6 = 3 symbols and one '='.
        int paddingNum = (3 - bitCount / 8) % 3;
        // Left-aligns the leftover bits in the 24-bit window so extraction reads them from bit 23
        // down, with zero fill.
        bits <<= 24 - bitCount;
        for(int encodeTimes = (bitCount + 5) / 6; encodeTimes > 0; encodeTimes--)
        {
            writer.append(encodeChars[bits >>> 18 & 63]);
            bits <<= 6;
            charCount++;
            
            if(charCount % width == 0)                        
                writer.append(lineSeparator);
        }

        // Padding characters are not counted in charCount, so no separator is placed among them.
        for(; paddingNum > 0; paddingNum--)
            writer.append('=');       
    }
       
    /**
     * '=' is accepted before the table check because decodeTable holds -1 for it; negative bytes
     * would index outside the table.
     */
    private static boolean isBase64Byte(byte data)
    {
        boolean isBase64Byte = true;
        if(data == 61)
            return isBase64Byte;
        if(data < 0 || data >= 128)
            return false;
        if(decodeTable[data] == -1)
            isBase64Byte = false;
        return isBase64Byte;
    }

    /**
     * Strips every character that is not a symbol or '=', sizes the result from the trailing
     * padding, decodes every full group but the last in the loop, then decodes the last group by
     * its padding; input under two characters gives an empty array.
     */
    public static byte[] decode(String base64String)
    {
        int len = 0;
        byte bytes[] = null;        
        base64String = stripInvalid(base64String);
        if(base64String.length() < 2)
            return new byte[0];
        // Sizing assumes the stripped length is a multiple of four: 8 characters ending "==" give
        // (8/4 - 1) * 3 + 1 = 4 bytes, one '=' gives 5, and no padding gives 8 / 4 * 3 = 6.
        if(base64String.charAt(base64String.length() - 2) == '=')
            len = (base64String.length() / 4 - 1) * 3 + 1;
        else
        if(base64String.charAt(base64String.length() - 1) == '=')
            len = (base64String.length() / 4 - 1) * 3 + 2;
        else
            len = base64String.length() / 4 * 3;
        bytes = new byte[len];
        int i = 0;
        
        int j;
        // Stopping at length - 4 leaves the final four characters for the branches below, since
        // only they may hold padding.
        for(j = 0; i < base64String.length() - 4; i += 4)
        {
            byte temp1 = decodeTable[base64String.charAt(i)];
            byte temp2 = decodeTable[base64String.charAt(i + 1)];
            byte temp3 = decodeTable[base64String.charAt(i + 2)];
            byte temp4 = decodeTable[base64String.charAt(i + 3)];
            bytes[j] = (byte)((temp1 << 2) | (temp2 >> 4));
            bytes[j + 1] = (byte)((temp2 << 4) | (temp3 >> 2));
            bytes[j + 2] = (byte)(temp3 << 6 | temp4);
            j += 3;
        }

        // Two '=' mean the last group carries one byte, one '=' means two; the '=' positions are
        // never looked up.
        if(base64String.charAt(base64String.length() - 2) == '=')
        {
            byte temp1 = decodeTable[base64String.charAt(base64String.length() - 4)];
            byte temp2 = decodeTable[base64String.charAt(base64String.length() - 3)];
            bytes[bytes.length - 1] = (byte)(temp1 << 2 | temp2 >> 4);
        } else        
        if(base64String.charAt(base64String.length() - 1) == '=')
        {
            byte temp1 = decodeTable[base64String.charAt(base64String.length() - 4)];
            byte temp2 = decodeTable[base64String.charAt(base64String.length() - 3)];
            byte temp3 = decodeTable[base64String.charAt(base64String.length() - 2)];
            bytes[bytes.length - 2] = (byte)(temp1 << 2 | temp2 >> 4);
            bytes[bytes.length - 1] = (byte)(temp2 << 4 | temp3 >> 2);
        } else
        {
            byte temp1 = decodeTable[base64String.charAt(base64String.length() - 4)];
            byte temp2 = decodeTable[base64String.charAt(base64String.length() - 3)];
            byte temp3 = decodeTable[base64String.charAt(base64String.length() - 2)];
            byte temp4 = decodeTable[base64String.charAt(base64String.length() - 1)];
            bytes[bytes.length - 3] = (byte)(temp1 << 2 | temp2 >> 4);
            bytes[bytes.length - 2] = (byte)(temp2 << 4 | temp3 >> 2);
            bytes[bytes.length - 1] = (byte)(temp3 << 6 | temp4);
        }
        
        return bytes;
    }

    public static byte[] encode(byte bytes[])
    {
        int remain;
        byte base64Bytes[];
        // Output is 4 symbols per 3 input bytes, rounded up: 5 input bytes give remain 2 and 4 *
        // (1 + 1) = 8 output bytes, and 6 input bytes give 8 as well.
        remain = bytes.length % 3;
        
        if(remain == 0)
            base64Bytes = new byte[4 * bytes.length / 3];
        else
            base64Bytes = new byte[4 * ((bytes.length / 3) + 1)];
        
        int newArrayOffset = 0;
        int dataLength = bytes.length - remain;
        int i = 0;
        
        for(i = 0; i < dataLength; i += 3)
        {
            int byte1 = bytes[i] & 255;            
            int byte2 = bytes[i + 1] & 255;            
            int byte3 = bytes[i + 2] & 255;
            base64Bytes[newArrayOffset] = encodeBytes[byte1 >>> 2 & 63];
            base64Bytes[newArrayOffset + 1] = encodeBytes[(byte1 << 4 | byte2 >>> 4) & 63];
            base64Bytes[newArrayOffset + 2] = encodeBytes[(byte2 << 2 | byte3 >>> 6) & 63];
            base64Bytes[newArrayOffset + 3] = encodeBytes[byte3 & 63];
            newArrayOffset += 4;
        }

        // A remainder of 1 byte yields two symbols plus two 61 ('=') bytes, a remainder of 2
        // yields three symbols plus one; remain 0 needs no tail.
        switch(remain)
        {
        case 1:
            int byte1 = bytes[bytes.length - 1] & 255;            
            base64Bytes[base64Bytes.length - 4] = encodeBytes[byte1 >>> 2 & 63];
            base64Bytes[base64Bytes.length - 3] = encodeBytes[byte1 << 4 & 63];
            base64Bytes[base64Bytes.length - 2] = 61;
            base64Bytes[base64Bytes.length - 1] = 61;
            break;
            
        case 2:
            byte1 = bytes[bytes.length - 2] & 255;
            int byte2 = bytes[bytes.length - 1] & 255;
            base64Bytes[base64Bytes.length - 4] = encodeBytes[byte1 >>> 2 & 63];
            base64Bytes[base64Bytes.length - 3] = encodeBytes[(byte1 << 4 | byte2 >>> 4) & 63];
            base64Bytes[base64Bytes.length - 2] = encodeBytes[byte2 << 2 & 63];
            base64Bytes[base64Bytes.length - 1] = 61;
            break;            
        }

        
        return base64Bytes;
    }
    
    /**
     * Keeps only characters isBase64Byte accepts; the char-to-byte cast keeps the low 8 bits, so
     * the check is made on that byte.
     */
    private static String stripInvalid(String base64String)
    {
        StringBuffer buffer = new StringBuffer();
        int len = base64String.length();
        
        for(int j = 0; j < len; j++)
            if(isBase64Byte((byte)base64String.charAt(j)))
                buffer.append(base64String.charAt(j));

        return buffer.toString();
    }

}
