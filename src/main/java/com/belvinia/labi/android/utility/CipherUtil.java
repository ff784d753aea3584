/*
 * Provides hex formatting of bytes, a reversible character scramble against a fixed key, and a
 * chained XOR over 16-byte blocks. chainedXorHash splits the password into 16-byte chunks and XORs
 * each with a 16-byte block that toBlock builds from the salt joined by concatBytes to either
 * content or the previous chunk's result. toBlock zero-pads short input through padToBlock or
 * folds long input through xorChunks, and toHexString renders the chunks. All methods are static
 * and share no state.
 */
package com.belvinia.labi.android.utility;

public class CipherUtil
{
    public CipherUtil()
    {
    }
    
    /**
     * The nibble is masked after the shift, so a negative byte such as -1 still gives "FF".
     */
    public static String toHexByte(byte fourbits)
    {
        char hex_char[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                'A', 'B', 'C', 'D', 'E', 'F'
            };
        
        char char_pair[] = {
                hex_char[fourbits >>> 4 & 15], hex_char[fourbits & 15]
            };
        return new String(char_pair);
    }
    
 
    /**
     * 用约定好的密钥，从字符串第一个字符开始，与密钥按顺序对低4位进行异或操作
     */
    public static String scrambleString(String text)
    {
        StringBuilder result;
        String key;
        // A null text returns null.
        if (text == null)
        {
            result = null;
        }
        else
        {
            result = new StringBuilder();
        
            key = "your_scramble_key";
            int index = 0;
        
            
            int textLength = text.length();
        
            for (int i = 0; i < textLength; i++)
            {
                char text_char = text.charAt(i);
                // Only the low 4 bits are XORed with the key character's low 4 bits, and the next
                // line restores bits 4..7, so bits above 7 are dropped; running the result through
                // again restores characters up to 255.
                int code = (text_char & 0x0f) ^ (key.charAt(index) & 0x0f);
                code += text_char & 0xf0;
                
                result.append((char)code);
        
                index++;
                // The key repeats from its first character when the text is longer.
                if (index >= key.length())
                    index = 0;
            }
            return result.toString();
        }
        return null;
    }
    
    /**
     * 将密码按16字节分块，每块与(盐 + 前一块结果)折叠成的16字节块异或，
     * 第一块使用(盐 + content)。
     * 
     * @param password
     *            : 密码串
     * @return 大写的十六进制串
     */
    public static String chainedXorHash(String password, String content, String salt)
    {
        // getBytes uses the platform default charset; an empty password gives no chunks and an
        // empty result.
        byte[] bytes = password.getBytes();
        // Ceiling division: 20 bytes give 2 chunks, the second only 4 bytes long.
        byte[][] chunks = new byte[(bytes.length + 15) / 16][];
        
        for(int i = 0; i< chunks.length; i++)
        {
            byte[] block = java.util.Arrays.copyOfRange(bytes, i * 16, Math.min(bytes.length, i * 16 + 16));
            if(i==0)
            {
                // toBlock returns exactly 16 bytes here and xorBytes reads only as many as the
                // chunk holds, so a short last chunk works.
                chunks[i] = CipherUtil.xorBytes(block, CipherUtil.toBlock(CipherUtil.concatBytes(salt.getBytes(), content.getBytes())));
            
            }
            else
            {
                // Each later chunk depends on the previous result, so chunks must be built in
                // order.
                chunks[i] = CipherUtil.xorBytes(block, CipherUtil.toBlock(CipherUtil.concatBytes(salt.getBytes(), chunks[i-1])));
            	
            }
        }
        
        
        String hexRes = "";
        for(int i = 0; i< chunks.length; i++)
        {            
        	hexRes +=  CipherUtil.toHexString(chunks[i]);
        }
        return hexRes.toUpperCase();
    }
    
    /**
     * 对非16字节长的密钥进行padding, 如果缺乏16字节，用0填充 如果超越16字节，进行环回复合运算
     */
    public static byte[] toBlock(byte[] keyInBytes)
    {
        // A 20-byte input is folded by XORing bytes 16..19 into positions 0..3 of the first 16.
        byte[] outBlock = null;
        if(keyInBytes.length <= 16)
        {
            outBlock = padToBlock(keyInBytes);
        }
        else
        {
            outBlock = xorChunks(null, keyInBytes, 0, 16);
        }
        return outBlock;
    }
    
    /**
     * Shorter input is copied into a new zero-filled 16-byte array; input of 16 or more bytes is
     * returned as the same array.
     */
    public static byte[] padToBlock(byte[] encryptionKey)
    {
        byte[] blockKey = null;
        if(16 > encryptionKey.length)
        {
            blockKey = new byte[16];
            int i = 0;
            for(; i < encryptionKey.length; i++)
                blockKey[i] = encryptionKey[i];
            
            for(; i < blockKey.length; i++)
                blockKey[i] = 0;
            
        } else        
        {
            blockKey = encryptionKey;
        }
        return blockKey;
    }
    
    /**
     * With no previousBlock, copies the first blockLength bytes and moves offset past them, then
     * XORs the next slice into the block and recurses while input remains; for 40 bytes: copy
     * 0..15, XOR 16..31, then XOR 32..39 into positions 0..7. The first call needs at least
     * blockLength bytes; a given previousBlock is changed in place.
     */
    public static byte[] xorChunks(byte[] previousBlock,
            byte[] binaryToChunk,
            int offset,
            int blockLength)
        {
            byte[] blkKey=null;
            int i;
            if(previousBlock == null)
            {
                blkKey = new byte[blockLength];
                
                for(i=0; i < blkKey.length; i++)
                    blkKey[i] = binaryToChunk[i];

                offset = blkKey.length;
            }
            else
            {
                blkKey = previousBlock;
            }
            
        	int blk_idx = 0;
        	for(i=offset; i< binaryToChunk.length; i++)
            {
                blkKey[blk_idx] ^= binaryToChunk[i];

            	blk_idx++;
            	
            	if(blk_idx == blockLength)
            	    break;
            }
        	
            // After a full slice the loop breaks with i still in range, so input ending exactly on
            // a slice boundary still makes one call whose loop runs zero times.
            if(i < binaryToChunk.length){
            	blkKey = xorChunks(blkKey, binaryToChunk, offset + blockLength, blockLength);
            }
            
            return blkKey;
        }


    
    public static byte[] concatBytes(byte[] f, byte[] b)
    {
        byte[] binary_stuff = new byte[f.length + b.length];
        int i = 0;
        for(int j = 0; i < f.length; j++)
        {
            binary_stuff[j] = f[i];
            i++;
        }
        
        int k = 0;
        for(int l = f.length; k < b.length; l++)
        {
            binary_stuff[l] = b[k];
            k++;
        }
        
        return binary_stuff;
    }

    
    
    /**
     * The result has content's length, so block must be at least that long.
     */
    public static byte[] xorBytes(byte[] content, byte[] block)
    {
        byte result[] = new byte[content.length];
        for(int i = 0; i < content.length; )
        {
            result[i] = (byte)(content[i] ^ block[i]);
            i++;
        }

        return result;
    }

    /**
     * Two hex characters per byte, in input order.
     */
    public static String toHexString(byte buf[])
    {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        for(int i = 0; i < buf.length; )
        {
            strbuf.append(toHexByte(buf[i]));
            i++;
        }
        return strbuf.toString();
    }
    
}
