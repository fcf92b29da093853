package com.cydelor.moblie.universal_track.service;

/**
 * Callback binder with a single method. Code 1 calls onServiceConnected with no arguments after
 * the caller's token is checked against this descriptor.
 */
public interface EventListener extends android.os.IInterface {
  public static abstract class Stub extends android.os.Binder implements EventListener {
    public Stub() {
      this.attachInterface(this, "com.cydelor.moblie.universal_track.service.IEventListener");
    }

    @Override
    public android.os.IBinder asBinder() {
      return (android.os.IBinder)this;
    }

    @Override
    public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel1, int i1) throws android.os.RemoteException {
      switch (i) {
        case 1: {
          parcel.enforceInterface("com.cydelor.moblie.universal_track.service.IEventListener");
          this.onServiceConnected();
          parcel1.writeNoException();
          return true;
        }
        // Replies with the descriptor only.
        case 1598968902: {
          parcel1.writeString("com.cydelor.moblie.universal_track.service.IEventListener");
          return true;
        }
      }
      return super.onTransact(i, parcel, parcel1, i1);
    }
  }

  public void onServiceConnected() throws android.os.RemoteException;

}
