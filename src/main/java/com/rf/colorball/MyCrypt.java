package com.rf.colorball;

public class MyCrypt {
    // 每個位元組與前一個加密後的位元組互斥，第一個位元組與固定鍵互斥
    public static String encrypt(String data) {
        byte[] dataBytes = data.getBytes();// 取得位元組
        int key = 18;
        int len = dataBytes.length;
        for (int i = 0; i < len; i++) {
            dataBytes[i] = (byte) (dataBytes[i] ^ key);// 互斥
            key = dataBytes[i];
        }
        String enData = new String(dataBytes);// 將位元轉換成字串
        return enData;
    }

    public static String decrypt(String data) {
        byte[] dataBytes = data.getBytes();// 取得位元組
        int key = 18;
        int len = dataBytes.length;
        // Runs backwards so each byte is XORed with its predecessor while that is still encrypted.
        for (int i = len - 1; i > 0; i--) {
            dataBytes[i] = (byte) (dataBytes[i] ^ dataBytes[i - 1]);// 互斥
        }
        dataBytes[0] = (byte) (dataBytes[0] ^ key);
        String deData = new String(dataBytes);// 將位元轉換成字串
        return deData;
    }
}
