/*
 * Queries an NTP server once over UDP and works out how far the device clock is from the server's.
 * syncWithServer writes the local send time into the transmit field of a 48-byte request, reads
 * the server's originate, receive and transmit timestamps from the reply in the same buffer, and
 * combines them with a local arrival time derived from the monotonic elapsed clock. readTimestamp
 * and readUInt32 turn big-endian 64-bit NTP timestamps into Unix milliseconds. The results are
 * kept in fields, and offset is exposed through getOffset.
 */
package com.evnonix.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClient {

    /**
     * Server-corrected time at the moment the reply arrived, paired with the elapsedRealtime
     * reading stored in syncElapsed.
     */
    private long syncedTime;
    private long syncElapsed;
    /**
     * Round-trip network delay in ms, excluding the server's own processing time.
     */
    private long delay;
    private long offset;

    /**
     * Reads four bytes as an unsigned big-endian 32-bit value; Java bytes are signed, so each byte
     * with the high bit set is mapped back into 128..255 before shifting.
     */
    private static long readUInt32(final byte[] buffer, final int offset) {
        final int b1 = buffer[offset];
        final int b2 = buffer[offset + 1];
        final int b3 = buffer[offset + 2];
        final int b4 = buffer[offset + 3];

        // E.g. byte 0xFF arrives as -1, and (-1 & 0x7f) + 0x80 = 255, so v1 becomes 255 << 24.
        final long v1 = (long) (
                (b1 & 0x80) == 0x80
                        ? (b1 & 0x7f) + 0x80
                        : b1
        ) << 24;
        final long v2 = (long) (
                (b2 & 0x80) == 0x80
                        ? (b2 & 0x7f) + 0x80
                        : b2
        ) << 16;
        final long v3 = (long) (
                (b3 & 0x80) == 0x80
                        ? (b3 & 0x7f) + 0x80
                        : b3
        ) << 8;
        final long v4 = (
                (b4 & 0x80) == 0x80
                        ? (b4 & 0x7f) + 0x80
                        : b4
        );
        // The four parts don't overlap, so adding them equals OR-ing, and the result fits below
        // 2^32 in a long.
        return v1 + v2 + v3 + v4;
    }

    private static long readTimestamp(final byte[] buffer, final int offset) {
        // NTP seconds count from 1900; subtracting 2208988800 gives seconds since 1970.
        final long seconds = readUInt32(buffer, offset) - 2208988800L;
        // The low 32 bits are a fraction of a second in units of 2^-32; e.g. 0x80000000 * 1000 /
        // 2^32 = 500 ms.
        final long fractional = readUInt32(buffer, offset + 4) * 1000 / 0x100000000L;
        return seconds * 1000 + fractional;
    }

    /**
     * 同步之后, 用 System.currentTimeMillis() 当前时间对于网络时间的偏差
     * @return 同步之后, System.currentTimeMillis() 当前时间对于网络时间的偏差
     */
    public final long getOffset() {
        return offset;
    }

    /**
     * @param ntpHost 用于同步的服务器地址
     * @return true 表示和时间服务器同步成功
     */
    public final boolean syncWithServer(String ntpHost) {
        final int NTP_PORT = 123;
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // receive blocks for at most 10 seconds; a timeout throws and the method returns
            // false.
            socket.setSoTimeout(10000);
            final InetAddress address = InetAddress.getByName(ntpHost);
            // 48 bytes is the NTP header size, and the reply is later read back into this same
            // array.
            final byte[] buffer = new byte[48];
            final DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
            // 标识 (LI 00, VN 011, MODE 011)
            buffer[0] = 0x1B;
            // 计算请求时间
            final long requestTime = System.currentTimeMillis();
            // Paired with requestTime so the round trip is measured on a clock that wall-clock
            // changes don't move.
            final long requestElapse = SystemClock.elapsedRealtime();
            final long requestSeconds = requestTime / 1000;
            // 转换为自 1900 年起的秒数
            final long requestNtpSeconds = requestSeconds + 2208988800L;
            // The millisecond remainder as a 32-bit fraction; e.g. 250 ms becomes 250 * 2^32 /
            // 1000 = 0x40000000.
            final long requestFractional = (requestTime - requestSeconds * 1000) * 0x100000000L / 1000;
            // 发送请求时间
            buffer[40] = (byte) (requestNtpSeconds >> 24);
            buffer[41] = (byte) (requestNtpSeconds >> 16);
            buffer[42] = (byte) (requestNtpSeconds >> 8);
            buffer[43] = (byte) (requestNtpSeconds >> 0);
            buffer[44] = (byte) (requestFractional >> 24);
            buffer[45] = (byte) (requestFractional >> 16);
            buffer[46] = (byte) (requestFractional >> 8);
            // Only the top three fraction bytes are sent; the last byte is random, which moves the
            // time by less than 2^-24 seconds.
            buffer[47] = (byte) (Math.random() * 255.0);

            socket.send(request);

            // The reply overwrites buffer, so the request bytes are gone after receive.
            final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // 请求结果返回时间
            final long responseElapse = SystemClock.elapsedRealtime();
            // Local arrival time is the send time plus the monotonic round trip, e.g. 1000 + 210 =
            // 1210 ms.
            final long responseTime = requestTime + (responseElapse - requestElapse);
            // Per NTP, the server copies the client's transmit time into originate at 24 and adds
            // its own receive time at 32 and transmit time at 40.
            final long originateTime = readTimestamp(buffer, 24);
            final long requestTime2 = readTimestamp(buffer, 32);
            final long responseTime2 = readTimestamp(buffer, 40);

            // 使用网络时间服务的 4 个参数计算偏差和准确时间
            final long clockOffset = ((requestTime2 - originateTime) + (responseTime2 - responseTime)) / 2;
            // With originate 1000, server receive 1600, server transmit 1610 and local arrival
            // 1210, the offset is (600 + 400) / 2 = 500 ms, so the corrected time is 1710.
            syncedTime = responseTime + clockOffset;
            syncElapsed = responseElapse;
            // Same numbers: (1210 - 1000) - (1610 - 1600) = 200 ms of network delay.
            delay = (responseElapse - requestElapse) - (responseTime2 - requestTime2);
            // Positive when the server is ahead of the device clock.
            offset = clockOffset;
        } catch (Exception ex) {
            if (socket != null) {
                socket.close();
            }
            // Any failure, from host lookup to timeout, returns false before the fields are
            // assigned, so values from an earlier sync stay as they were.
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        return true;
    }

}
