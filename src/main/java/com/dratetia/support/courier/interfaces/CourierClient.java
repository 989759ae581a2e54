package com.dratetia.support.courier.interfaces;

/** A module's view of another module: the calls that module's courier server carries. */
public interface CourierClient {
}
