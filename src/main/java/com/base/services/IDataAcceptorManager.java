package com.base.services;

/**
 * Holds the type of the data acceptors a LocalService keeps beside its message listeners.
 */
public interface IDataAcceptorManager {

    interface IDataAcceptor {
    }
}
