package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.bean.Packet;

/**
 * Receives the packets an encoder produces.
 */
public interface PacketListener<T> {
    void onPacket(T source, Packet packet);
}
