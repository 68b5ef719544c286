/*
 * Holds a private copy of an outgoing buffer, together with its session, RTP channel and protocol,
 * until a due time. It implements Delayed so it can be ordered and released by remaining delay.
 */
package com.normetro.rtsp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedBuffer implements Delayed {

    final ServerSession serverSession;
    RTSPListener.RTPChannel channel;
    RTSPListener.ProtocolChannel protocol;
    ByteBuffer buffer;
    /**
     * Absolute due time in epoch milliseconds, fixed at construction.
     */
    long endTime;

    public DelayedBuffer(ServerSession serverSession, RTSPListener.RTPChannel channel, RTSPListener.ProtocolChannel protocol, ByteBuffer buffer, long delayInMillis) {
        this.serverSession = serverSession;
        this.channel = channel;
        this.protocol = protocol;
        this.endTime = System.currentTimeMillis() + delayInMillis;

        // Copies only the remaining bytes, which moves the source buffer's position to its limit;
        // the flip then readies the copy for reading from 0.
        this.buffer = ByteBuffer.allocate(buffer.remaining());
        this.buffer.put(buffer);
        ((Buffer) this.buffer).flip();
    }

    @Override
    public int compareTo(Delayed t) {
        // Orders by remaining milliseconds, sooner first; for example, 30 ms left against 50 ms
        // left gives -20.
        return (int) (this.getDelay(TimeUnit.MILLISECONDS) - t.getDelay(TimeUnit.MILLISECONDS));
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public RTSPListener.RTPChannel getChannel() {
        return channel;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(endTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public RTSPListener.ProtocolChannel getProtocol() {
        return protocol;
    }

    /**
     * Tests whether the buffer is due against a clock reading the caller supplies, instead of
     * reading the clock itself.
     */
    public boolean isDelayExpir(long now) {
        return now >= endTime;
    }
}
