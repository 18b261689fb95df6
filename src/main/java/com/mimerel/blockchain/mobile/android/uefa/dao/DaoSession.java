/*
 * Holds one DAO per entity for a single session over a shared Database. The constructor clones
 * each DAO config from the map DaoMaster built and gives the clone an identity scope of the
 * requested type. It then builds each DAO with that config and this session, and registers the DAO
 * under its entity class so the superclass can route generic entity calls. Because the configs are
 * cloned, each session keeps its own entity cache, and clear() empties only this session's caches.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final HistoryDao historyDao;

    private final RegisterInfoDao registerInfoDao;

    private final DecryptedTicketBarcodeDao decryptedTicketBarcodeDao;

    private final LogDao logDao;

    private final KeepMyselfDao keepMyselfDao;

    private final PendingDao pendingDao;

    private final DaoConfig historyDaoConfig;
    private final DaoConfig registerInfoDaoConfig;
    private final DaoConfig decryptedTicketBarcodeDaoConfig;
    private final DaoConfig logDaoConfig;
    private final DaoConfig keepMyselfDaoConfig;
    private final DaoConfig pendingDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map untouched, because scoping the original would make all
        // sessions share one cache. A DAO class missing from the map makes get return null, and
        // this line then throws NullPointerException.
        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        registerInfoDaoConfig = daoConfigMap.get(RegisterInfoDao.class).clone();
        registerInfoDaoConfig.initIdentityScope(type);

        decryptedTicketBarcodeDaoConfig = daoConfigMap.get(DecryptedTicketBarcodeDao.class).clone();
        decryptedTicketBarcodeDaoConfig.initIdentityScope(type);

        logDaoConfig = daoConfigMap.get(LogDao.class).clone();
        logDaoConfig.initIdentityScope(type);

        keepMyselfDaoConfig = daoConfigMap.get(KeepMyselfDao.class).clone();
        keepMyselfDaoConfig.initIdentityScope(type);

        pendingDaoConfig = daoConfigMap.get(PendingDao.class).clone();
        pendingDaoConfig.initIdentityScope(type);

        historyDao = new HistoryDao(historyDaoConfig, this);
        registerInfoDao = new RegisterInfoDao(registerInfoDaoConfig, this);
        decryptedTicketBarcodeDao = new DecryptedTicketBarcodeDao(decryptedTicketBarcodeDaoConfig, this);
        logDao = new LogDao(logDaoConfig, this);
        keepMyselfDao = new KeepMyselfDao(keepMyselfDaoConfig, this);
        pendingDao = new PendingDao(pendingDaoConfig, this);

        // Mapping each entity class to its DAO lets superclass methods such as insert or delete
        // pick the DAO from an entity's runtime class.
        registerDao(History.class, historyDao);
        registerDao(RegisterInfo.class, registerInfoDao);
        registerDao(DecryptedTicketBarcode.class, decryptedTicketBarcodeDao);
        registerDao(Log.class, logDao);
        registerDao(KeepMyself.class, keepMyselfDao);
        registerDao(Pending.class, pendingDao);
    }
    
    /**
     * Only cached objects are dropped; rows in the database are unaffected, and later loads build
     * fresh objects.
     */
    public void clear() {
        historyDaoConfig.clearIdentityScope();
        registerInfoDaoConfig.clearIdentityScope();
        decryptedTicketBarcodeDaoConfig.clearIdentityScope();
        logDaoConfig.clearIdentityScope();
        keepMyselfDaoConfig.clearIdentityScope();
        pendingDaoConfig.clearIdentityScope();
    }

    public DecryptedTicketBarcodeDao getDecryptedTicketBarcodeDao() {
        return decryptedTicketBarcodeDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public KeepMyselfDao getKeepMyselfDao() {
        return keepMyselfDao;
    }

    public LogDao getLogDao() {
        return logDao;
    }

    public PendingDao getPendingDao() {
        return pendingDao;
    }

    public RegisterInfoDao getRegisterInfoDao() {
        return registerInfoDao;
    }

}
