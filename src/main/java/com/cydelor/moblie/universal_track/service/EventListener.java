/*
 * Binder stub for a single callback, onServiceConnected, sent from another process. Transaction
 * code 1 checks the interface token and invokes the callback on the subclass, the standard
 * interface query returns the descriptor, and any other code is passed to Binder.
 */
package com.cydelor.moblie.universal_track.service;

public interface EventListener extends android.os.IInterface {
  public static abstract class Stub extends android.os.Binder implements EventListener {
    public Stub() {
      this.attachInterface(this, "com.cydelor.moblie.universal_track.service.IEventListener");
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case 1: {
          data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventListener");
          this.onServiceConnected();
          // Lets the calling side see a normal, exception-free return.
          reply.writeNoException();
          return true;
        }
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.cydelor.moblie.universal_track.service.IEventListener");
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
  }

  public void onServiceConnected() throws android.os.RemoteException;

}
