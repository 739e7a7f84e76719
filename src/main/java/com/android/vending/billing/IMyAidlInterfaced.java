/*
 * Declares a binder interface with one call, basicTypes, and the Stub that links the two sides of
 * it. asInterface returns the local object when the binder lives in this process, and otherwise
 * wraps it in a Proxy. The Proxy writes the interface token and the six arguments into a parcel
 * and transacts with code 1. Stub.onTransact checks the token, reads the arguments back in the
 * same order, calls basicTypes and writes an empty exception header into the reply.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterfaced extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    public static abstract class Stub extends Binder implements IMyAidlInterfaced {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMyAidlInterfaced";
        /**
         * Proxy sends this code and onTransact switches on it, so both sides must use the same
         * value for the call to reach basicTypes.
         */
        static final int TRANSACTION_basicTypes = 1;

        private static class Proxy implements IMyAidlInterfaced {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface on the receiving side checks
                    // it before any argument is read.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    // A boolean travels as an int, true as 1 and false as 0, and the receiver
                    // treats any nonzero value as true.
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    this.mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // If the remote side wrote an exception into the reply, readException rethrows
                    // it here; after writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they are released even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface hand back this
            // object inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterfaced asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local binder that implements the interface is used directly with no marshalling;
            // any other binder gets a Proxy.
            if (iin == null || !(iin instanceof IMyAidlInterfaced)) {
                return new Proxy(obj);
            }
            return (IMyAidlInterfaced) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must match Proxy's write order (int, long, int as boolean, float,
                    // double, string), or every later value is misread.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                // The reply carries the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
