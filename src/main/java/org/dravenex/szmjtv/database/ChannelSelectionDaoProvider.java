/*
 * Hands out one shared ChannelSelectionDao per process, kept in a volatile static field. Callers
 * go through Companion.getInstance, which builds the DAO on first use, while the static getter and
 * setter read and write the field directly.
 */
package org.dravenex.szmjtv.database;

public final class ChannelSelectionDaoProvider {

    private static volatile ChannelSelectionDao instance;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        // Lazily creates the shared DAO with double-checked locking
        public final ChannelSelectionDao getInstance() {
            ChannelSelectionDao dao = ChannelSelectionDaoProvider.getInstance();
            if (dao == null) {
                synchronized (this) {
                    // Reading the field again under the lock stops two threads that both saw null
                    // from each building a DAO.
                    dao = ChannelSelectionDaoProvider.getInstance();
                    if (dao == null) {
                        dao = new ChannelSelectionDao();
                        ChannelSelectionDaoProvider.setInstance(dao);
                    }
                }
            }

            return dao;
        }
    }

    public static final ChannelSelectionDao getInstance() {
        return instance;
    }

    public static final void setInstance(ChannelSelectionDao dao) {
        instance = dao;
    }
}
