package com.solnerio.verification.start;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The part of Android's APK signature check (PackageManager.getPackageArchiveInfo with GET_SIGNATURES) that
 * Robolectric can't run: Android reads the APK through a memory map built on a JDK-internal class. This reads
 * the same bytes with a file channel, so the rest of Android's own v2 signature verification runs as it is.
 * Registered in robolectric.properties.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowMemoryMappedFileDataSource {
    private FileDescriptor fd;
    private long position;
    private long size;

    @Implementation
    protected void __constructor__(FileDescriptor fd, long position, long size) {
        this.fd = fd;
        this.position = position;
        this.size = size;
    }

    @Implementation
    protected long size() {
        return size;
    }

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int count)
            throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(count);
        FileChannel channel = new FileInputStream(fd).getChannel();
        // Positional reads leave the channel's own position untouched and may return fewer bytes,
        // so loop until count bytes are in or the file ends; offset counts from the region start.
        while (buf.hasRemaining() && channel.read(buf, position + offset + buf.position()) >= 0) {
        }
        // Flip so the digester sees only the bytes read, which are fewer than count if the file
        // ended early.
        buf.flip();
        // DataDigester is outside the SDK, so it is found through the digester's own class loader.
        Method consume = Class.forName("android.util.apk.DataDigester", true, digester.getClass().getClassLoader())
                .getMethod("consume", ByteBuffer.class);
        consume.setAccessible(true);
        consume.invoke(digester, buf);
    }
}
