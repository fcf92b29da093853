/*
 * Defines a Binder interface that carries named events and commands, each with an optional
 * parcelable payload, between processes. A caller gets an implementation from Stub.asInterface.
 * Inside the same process that is the local Stub subclass; otherwise it is a Proxy that writes the
 * arguments into a Parcel and transacts with the remote binder. On the receiving side
 * Stub.onTransact reads the same layout back and calls sendEvent or sendCommand on the subclass.
 * Both sides must agree on the descriptor string and on transaction codes 1 and 2.
 */
package com.cydelor.moblie.universal_track.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cydelor.moblie.universal_track.bean.CommendData;
import com.cydelor.moblie.universal_track.bean.EventData;

public interface EventInterface extends android.os.IInterface {

    public void sendEvent(String msg, EventData eventData) throws RemoteException;
    public void sendCommand(String msg, CommendData dcData) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements EventInterface {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface can find it when caller and service share a process.
            this.attachInterface(this, "com.cydelor.moblie.universal_track.service.IEventInterface");
        }

        public static EventInterface asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                android.os.IInterface iInterface = iBinder.queryLocalInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
                // A local object is returned directly with no marshalling; any other binder is
                // wrapped in a new Proxy on each call.
                return (iInterface != null && iInterface instanceof EventInterface) ? (EventInterface)iInterface : new Proxy(iBinder);
            }
        }

        public static EventInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Checks the interface token written by the Proxy; a mismatch throws instead
                    // of reading the arguments.
                    data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
                    String eventName = data.readString();
                    EventData eventData;
                    // Reads the presence flag the Proxy writes: 0 means a null payload, and
                    // anything else means a parcelled EventData follows.
                    if (data.readInt() != 0) {
                        eventData = EventData.CREATOR.createFromParcel(data);
                    } else {
                        eventData = null;
                    }
                    this.sendEvent(eventName, eventData);
                    // Marks the reply as successful, which lets the caller's reply.readException
                    // return normally.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
                    String eventName = data.readString();
                    CommendData commendData;
                    if (data.readInt() != 0) {
                        commendData = CommendData.CREATOR.createFromParcel(data);
                    } else {
                        commendData = null;
                    }
                    this.sendCommand(eventName, commendData);
                    reply.writeNoException();
                    return true;
                }
                // Answers descriptor queries with the same string the Stub registered in its
                // constructor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.cydelor.moblie.universal_track.service.IEventInterface");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements EventInterface {
            /**
             * Fallback implementation used when the remote binder reports the transaction as
             * unhandled; null disables the fallback.
             */
            public static EventInterface sDefaultImpl;
            private android.os.IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            public void sendEvent(String eventName, EventData eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cydelor.moblie.universal_track.service.IEventInterface");
                    data.writeString(eventName);
                    if (eventData != null) {
                        data.writeInt(1);
                        eventData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 makes this a blocking call that returns after the remote onTransact
                    // has run; code 1 selects the sendEvent branch there.
                    boolean handled = this.remote.transact(1, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendEvent(eventName,eventData);
                        return;
                    }

                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Returns both parcels to the pool on every path, including the fallback
                    // return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void sendCommand(String eventName, CommendData commendData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cydelor.moblie.universal_track.service.IEventInterface");
                    data.writeString(eventName);
                    if (commendData != null) {
                        data.writeInt(1);
                        commendData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 2 selects the sendCommand branch in onTransact.
                    boolean handled = this.remote.transact(2, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendCommand(eventName,commendData);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

}
