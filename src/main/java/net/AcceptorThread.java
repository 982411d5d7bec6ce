package net;

/**
 * Specialized {@link Thread} for accept incoming connection requests.
 */
class AcceptorThread extends Thread {

    //Fields:

    /**
     * Object to wake-up the thread that has created this.
     */
    final Object lock;

    /**
     * Endpoint to invoke his {@code acceptLoop()} method.
     */
    final TcpEndpoint endpoint;

    /**
     * Creates a named acceptor thread for the given endpoint.
     */
    AcceptorThread(final TcpEndpoint endpoint, final String name, final Object lock) {
        super(name);
        this.endpoint = endpoint;
        this.lock = lock;
    }

    @Override
    public void run() {
        // The creating thread holds this lock until it waits, so this notify always comes after
        // the wait.
        synchronized (lock) {
            lock.notify();
        }
        endpoint.acceptLoop();
    }

}
