/*
 * Produces 32-character hexadecimal MD5 digests, uppercase for a string and lowercase for a file's
 * contents, and returns null when hashing fails. Callers such as the encrypted post lowercase the
 * string form themselves.
 */
package com.uni.s668w.opensdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5Util {
    /**
     * @param inputString 明文
     * @return 密文
     */
    public static String MD5(String inputString) {
        char hexDigIts[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes uses the platform default charset, so the same text can hash differently
            // under a different default charset.
            byte[] strTemp = inputString.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");

            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int before the shift, and the mask keeps only the high
                // nibble. Byte 0xFF (-1) becomes 0xFFFFFFFF, >>> 4 gives 0x0FFFFFFF, and & 0xf
                // leaves 15, the character F.
                str[k++] = hexDigIts[byte0 >>> 4 & 0xf];
                str[k++] = hexDigIts[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对文件进行MD5加密
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        char hexDigIts[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuffer stringBuffer = null;
        try (FileInputStream in = new FileInputStream(file); FileChannel channel = in.getChannel()) {

            //使用内存映射文件获取，将文件映射到内存。用于快速读取大文件
            MappedByteBuffer mappedByteBuffer = channel
                    .map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            //获取MD5数据算法
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //将mappedByteBuffer的数据写入digest
            messageDigest.update(mappedByteBuffer);
            //获取哈希值
            byte[] bytes = messageDigest.digest();
            int n = bytes.length;
            stringBuffer = new StringBuffer(2*n);
            for (int i = 0; i <n ; i++) {
                byte bt = bytes[i];
                // Masking with 0xf0 before the shift clears the sign-extended bits, so a plain >>
                // gives the high nibble.
                char c0 = hexDigIts[(bt & 0xf0)>>4];
                char c1 = hexDigIts[bt & 0xf];
                stringBuffer.append(c0);
                stringBuffer.append(c1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that can't be read gives null, as MD5 does for its failures.
        return stringBuffer == null ? null : stringBuffer.toString();
    }
}
