/*
 * Stores challenge records in one SQLite table through DbEngine, converting between ChallengeBean
 * objects and rows. Writes build ContentValues with stored values passed through encrypt, and
 * reads pass columns back through decrypt in getEntityListFromCursor or getEntityList, so lookups
 * by id compare against the encrypt form of the id. The methods that touch the database open it
 * from DbEngine and close it through closeDatabase. Three ContentValues builders decide what a
 * write touches: a full row, a first insert with status -1, and an update of progress fields. The
 * list update tries an update per challenge and falls back to the list insert when nothing
 * matched.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.PeerData
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.Peerdetails
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newwebservice.newrequestmodels.ChallengeBean

/**
 * Maps ChallengeBean to rows of TABLE_CHALLENGE; mContext, encrypt, decrypt and showLog come from
 * DBTableBase.
 */
class ChallengeTable(context: Context) : DBTableBase<ChallengeBean>(context) {
    companion object {
        val TABLE_CHALLENGE = "ChallengeTable"
        private val TAG = TABLE_CHALLENGE
        private val COL_CHALLENGE_ID = "CHALLENGE_ID"
        private val COL_CHALLENGE_NAME = "CHALLENGE_NAME"
        private val COL_CHALLENGE_TYPE = "CHALLENGE_TYPE"
        /**
         * The constant name differs from the stored column, CHALLENGE_DATE, which
         * getContentValuesforUpdate sets to System.currentTimeMillis() on every update.
         */
        private val COL_CHALLENGE_STARTDATE = "CHALLENGE_DATE"
        private val COL_CHALLENGE_PERC = "CHALLENGE_PERC_COMPLETION"
        private val COL_CHALLENGE_TO_ACHIEVE_SCORE = "CHALLENGE_TO_ACHIEVE_SCORE"
        private val COL_CHALLENGE_DESC = "CHALLENGE_DESC"
        private val COL_CHALLENGE_STATUS = "CHALLENGE_STATUS"
        private val COL_CHALLENGE_BADGE = "CHALLENGE_BADGE"
        private val COL_CHALLENGE_ACTIVE_DRIVING_DAYS = "CHALLENGE_STATUS_ACTIVE_DRIVING_DAYS"
        private val COL_CHALLENGE_REWARD_POINTS = "CHALLENGE_REWARD_POINTS"
        /**
         * Written with the bean's badgeId by the insert builders; no read path in this class
         * copies it back into a bean.
         */
        private val COL_SCORE_TARGET = "TARGETSCORE"
        /**
         * Read raw in getEntityListFromCursor so a null column can be told apart from a stored
         * peer before decrypting.
         */
        private val COL_PEER_ID = "PEERID"
        private val COL_PEER_NAME = "PEERNAME"
        /**
         * Filled from the part of driverId after the first underscore, only for PEER challenges.
         */
        private val COL_GIVEN_TYPE = "GIVENTYPE"
        private val COL_CHALLENGE_ROUTE_ID = "CHALLENGE_ROUTE_ID"
        private val COL_SERIAL_NO = "SERIALNO"
        private val COL_CHALLENGE_ROUTE = "CHALLENGE_ROUTE"

        /**
         * Lower-case column name; it is also what TABLE_UPDATE_PEER_CHALLENGE_STATUS adds to an
         * existing table.
         */
        private val COL_PEER_CHALLENGE_STATUS="peer_challenge_status"

        /**
         * Every data column is TEXT and only SERIALNO, the autoincrement key, is INTEGER.
         * CHALLENGE_ID has no UNIQUE constraint, so the same challenge can be inserted more than
         * once, which is why the list update checks the updated count before inserting.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_CHALLENGE + " ( " + COL_CHALLENGE_ID + " TEXT, " +
                COL_CHALLENGE_TYPE + " TEXT, " + COL_CHALLENGE_DESC + " TEXT, " + COL_CHALLENGE_STATUS + " TEXT, " +
                COL_PEER_CHALLENGE_STATUS + " TEXT, " + COL_CHALLENGE_REWARD_POINTS + " TEXT, " +
                COL_CHALLENGE_BADGE + " TEXT, " + COL_CHALLENGE_PERC + " TEXT, " + COL_CHALLENGE_NAME + " TEXT, " +
                COL_PEER_ID + " TEXT, " + COL_PEER_NAME + " TEXT, " + COL_GIVEN_TYPE + " TEXT, " + COL_CHALLENGE_STARTDATE + " TEXT, " +
                COL_CHALLENGE_ACTIVE_DRIVING_DAYS + " TEXT, " + COL_CHALLENGE_ROUTE_ID + " TEXT, " +
                COL_CHALLENGE_TO_ACHIEVE_SCORE + " TEXT, " + COL_CHALLENGE_ROUTE+" TEXT, " + COL_SCORE_TARGET + " TEXT, " +
                COL_SERIAL_NO + " INTEGER PRIMARY KEY AUTOINCREMENT)"

        val TABLE_DROP = "drop table if exists " + TABLE_CHALLENGE

        /**
         * Adds CHALLENGE_ROUTE to an existing table that lacks it; run on a table built from
         * TABLE_CREATE it fails, because that column already exists.
         */
        val TABLE_UPDATE_ROUTE="ALTER TABLE "+TABLE_CHALLENGE+" ADD COLUMN "+COL_CHALLENGE_ROUTE+" TEXT"

        val TABLE_UPDATE_PEER_CHALLENGE_STATUS = "ALTER TABLE " + TABLE_CHALLENGE + " ADD COLUMN " +
                COL_PEER_CHALLENGE_STATUS + " TEXT"
    }

    fun createTable() {
        try {
            // A SQLiteException, for example when the table already exists, is only logged;
            // closeDatabase runs on both paths.
            DbEngine.getInstance(mContext)!!.openDataBase()!!.execSQL(TABLE_CREATE)
        } catch (e: SQLiteException) {
            showLog(TABLE_CHALLENGE, e.message!!)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
    }

    // Marks the challenge as rejected instead of removing the row
    override fun delete(condition: String): Int {
        // condition is a challenge id matched against its encrypt form; rows ends as the number of
        // updated rows, 0 when no id matches, or -1 after an SQLException.
        var rows = -1

        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_CHALLENGE, "begin Transaction")
            rows = db!!.update(TABLE_CHALLENGE, ContentValues().apply {
                this.put(COL_CHALLENGE_STATUS, encrypt(ChallengeBean.CHALLENGE_STATUS_REJECTED))
            }, "$COL_CHALLENGE_ID=?", arrayOf(encrypt(condition)!!))

            showLog(TABLE_CHALLENGE, "Transaction Successful")
        } catch (ex: SQLException) {
            GSLogger.showLog(ex)
            showLog(TABLE_CHALLENGE, ex.toString())
            showLog(TABLE_CHALLENGE, "Transaction Not Successful")
            rows = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rows
    }

    override fun deleteAll(): Int {
        var deletedRows = 0
        try {
            // A null where clause removes every row and returns how many were removed; after an
            // SQLException the count stays 0.
            deletedRows = (DbEngine.getInstance(mContext)!!.openDataBase())!!.delete(
                    TABLE_CHALLENGE, null, null)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return deletedRows
    }

    override fun delete(data: ChallengeBean): Int {

        return 0
    }

    override fun update(data: ChallengeBean): Int {

        return 0
    }

    override fun update(data: ChallengeBean, condition: String): Int {


        return 0
    }

    override fun selectAll(): List<ChallengeBean> {
        var challengeList: List<ChallengeBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // No selection or ordering, so every row is read; getEntityListFromCursor closes the
            // cursor itself, and the isClosed check guards the second close.
            val query = db!!.query(
                    TABLE_CHALLENGE, null, null, null, null,
                    null, null)
            challengeList = getEntityListFromCursor(query)
            if (!query.isClosed) {
                query.close()
            }

            DbEngine.getInstance(mContext)!!.closeDatabase()

        } catch (e: SQLiteException) {
            showLog(TABLE_CHALLENGE, e.message!!)

        }

        // An SQLiteException yields an empty list rather than null.
        return challengeList ?: ArrayList()

    }


    fun selectActiveChallenge(): List<ChallengeBean>? {
        var challengeList: List<ChallengeBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // The seven placeholders pair in order with the seven encrypted arguments: a row
            // qualifies when its status is accepted, given or generated for any type, or expired
            // or achieved with type P. Example: an expired row of type P is returned, an expired
            // row of any other type is not.
            val query = db!!.query(
                    TABLE_CHALLENGE, null, COL_CHALLENGE_STATUS + " = ?" + " OR " + COL_CHALLENGE_STATUS + " = ?" +
                    " OR " + COL_CHALLENGE_STATUS + " = ?" + " OR (" + COL_CHALLENGE_STATUS + " = ? AND " + COL_CHALLENGE_TYPE + " = ?) " +
                    "OR (" + COL_CHALLENGE_STATUS + " = ? AND " + COL_CHALLENGE_TYPE + " = ?)",
                    arrayOf(encrypt(ChallengeBean.CHALLENGE_STATUS_ACCEPTED), encrypt(ChallengeBean.CHALLENGE_STATUS_GIVEN),
                            encrypt(ChallengeBean.CHALLENGE_STATUS_GENERATED), encrypt(ChallengeBean.CHALLENGE_STATUS_EXPIRED),
                            encrypt("P"), encrypt(ChallengeBean.CHALLENGE_STATUS_ACHIEVED), encrypt("P")),
                    null, null, null)

            challengeList = getEntityListFromCursor(query)
            if (!query.isClosed) {
                query.close()
            }

            DbEngine.getInstance(mContext)!!.closeDatabase()

        } catch (e: SQLiteException) {
            showLog(TABLE_CHALLENGE, e.message!!)

        }


        // Unlike selectAll, this returns null when an SQLiteException is caught.
        return challengeList

    }

    override fun select(query: String, args: Array<String>): List<ChallengeBean> {
        var challengeBeanList: List<ChallengeBean>? = null
        try {

            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // Arguments are encrypted in place, so after the call the caller's array holds encrypt
            // values; passing the same array again would encrypt them a second time.
            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }

            // query runs as given, so it must use one ? per argument and read columns this class
            // decodes; getEntityListFromCursor closes the cursor.
            val cursor = db!!.rawQuery(query, args)
            challengeBeanList = getEntityListFromCursor(cursor)

        } catch (s: SQLiteException) {
            GSLogger.showLog(s)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return challengeBeanList ?: ArrayList()
    }

    fun selectChallengeDescription(query: String, args: Array<String>?): List<ChallengeBean>? {
        var challengeBeanList: List<ChallengeBean>? = null
        try {

            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // With null args nothing is encrypted and rawQuery runs with no bound arguments; the
            // result is null, not empty, when an SQLiteException is caught.
            if (args != null) {
                for (i in args.indices) {
                    args[i] = encrypt(args[i])!!
                }
            }

            val cursor = db!!.rawQuery(query, args)
            challengeBeanList = getEntityListFromCursor(cursor)

        } catch (s: SQLiteException) {
            GSLogger.showLog(s)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return challengeBeanList
    }

    fun getChallengebyID(challengeID: String): ChallengeBean? {
        try {
            // Returns a bean for the id, or null when none matches or an SQLException is caught.
            // With duplicate ids the bean returned is whichever comes first out of
            // getEntityListFromCursor's HashSet, not necessarily the oldest row.
            val cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.query(
                    TABLE_CHALLENGE, null, COL_CHALLENGE_ID + "=?",
                    arrayOf(encrypt(challengeID)), null, null, null)
            val challengeBeanList = getEntityListFromCursor(cursor)
            if ((challengeBeanList?.size ?: 0) > 0) {
                DbEngine.getInstance(mContext)!!.closeDatabase()
                return challengeBeanList?.get(0)
            }
        } catch (e: SQLException) {
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return null
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return null
    }

    fun getChallengeDescription(challengebean: ChallengeBean): ChallengeBean? {
        try {
            // Fills the caller's bean in place from the first row with its id. A SQLiteException
            // returns the bean unchanged, while any other exception reaches the empty outer catch
            // and yields null.
            val query = "SELECT * FROM " + TABLE_CHALLENGE + " WHERE " + COL_CHALLENGE_ID + "= ?"
            try {
                val cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(query,
                        arrayOf(encrypt(challengebean.challengeId)!!))
                val result = getEntityList(cursor, challengebean)
                DbEngine.getInstance(mContext)!!.closeDatabase()
                return result
            } catch (s: SQLiteException) {
                GSLogger.showLog(s)
                DbEngine.getInstance(mContext)!!.closeDatabase()
                return challengebean
            }

        } catch (e: Exception) {
        }

        return null
    }

    // Fills the given bean from the first row of the cursor
    fun getEntityList(
            cursor: Cursor?,
            challengeBean: ChallengeBean): ChallengeBean {
        if (cursor != null) {
            try {
                // Only id, type, description, badge, condition, name and reward points are copied;
                // status, route, peer data and the other fields keep what the bean already held.
                // With no rows the bean comes back unchanged.
                if (cursor.count > 0) {

                    cursor.moveToFirst()

                    var rewardPoints: String? = null
                    challengeBean.challengeId = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_ID)))!!

                    challengeBean.challengeType = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_TYPE)))!!

                    challengeBean.challengeDescription = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_DESC)))!!

                    challengeBean.badgeId = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_BADGE)))!!

                    var achieveScore = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_TO_ACHIEVE_SCORE)))
                    // An empty or missing score leaves challengeCondition as it was, whereas
                    // reward points below fall back to 0.0.
                    if (achieveScore != null && achieveScore.length > 0) {
                        challengeBean.challengeCondition = achieveScore.toDouble()
                    }
                    challengeBean.challengeName = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_NAME)))!!
                    rewardPoints = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_REWARD_POINTS)))
                    challengeBean.challengeRewardPoints = (if (rewardPoints != null && rewardPoints!!.length > 0) rewardPoints!!.toDouble() else 0.0)
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }

        }
        // The cursor is closed here on every path that reaches this line, so callers must not read
        // it afterwards.
        if (cursor != null) {
            cursor.close()
        }
        return challengeBean
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<ChallengeBean> {
        // Beans are gathered in a HashSet, so the returned list does not keep cursor order, and
        // beans that ChallengeBean's equals treats as equal appear once.
        var challengeBeans: MutableSet<ChallengeBean>? = null
        try {
            if (cursor.count > 0) {
                challengeBeans = HashSet()
                cursor.moveToFirst()
                do {
                    val challengeBean = ChallengeBean()

                    // The !! on decrypt results throws when decrypt gives null; only
                    // SQLiteException is caught in this method, so that exception reaches the
                    // caller.
                    challengeBean.challengeId = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_ID)))!!

                    challengeBean.challengeType = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_TYPE)))!!

                    challengeBean.challengeDescription = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_DESC)))!!

                    challengeBean.challengedRoute = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_ROUTE)))!!

                    challengeBean.badgeId = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_BADGE)))!!

                    challengeBean.challengeActiveDrivingDays = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_ACTIVE_DRIVING_DAYS)))!!

                    challengeBean.percCompletion = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_PERC)))!!

                    var status = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_STATUS)))
                    // Status is stored as text and parsed with toLong; a null result leaves the
                    // bean's default status.
                    if (status != null) {
                        challengeBean.status = status.toLong()
                    }

                    var achieveScore = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_TO_ACHIEVE_SCORE)))
                    if (achieveScore != null && achieveScore!!.isNotEmpty()) {
                        challengeBean.challengeCondition = achieveScore!!.toDouble()
                    }
                    challengeBean.challengeName = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_NAME)))!!
                    val str = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_CHALLENGE_REWARD_POINTS)))
                    challengeBean.challengeRewardPoints = (if (str != null && str.length > 0) str.toDouble() else 0.0)

                    // Rows without a peer keep the bean's default peer data. When present, the
                    // same decrypted id fills friendOnChallenge and a one-entry peer list whose
                    // status comes from peer_challenge_status.
                    val peerId = cursor.getString(cursor.getColumnIndex(COL_PEER_ID))
                    val peerData = PeerData()
                    val peer= Peerdetails()
                    val peerList= ArrayList<Peerdetails>()

                    if (peerId != null) {
                        peerData.setFriendOnChallenge(decrypt(peerId)!!)

                        peer.setPeerid(decrypt(peerId)!!)
                        peer.setStatus(decrypt(cursor.getString(cursor.getColumnIndex(COL_PEER_CHALLENGE_STATUS)))!!)

                        peerList.add(peer)

                        challengeBean.setPeerId(peerData)
                        challengeBean.getPeerId()!!.setPeers(peerList)
                    }

                    val givenType = decrypt(
                            cursor.getString(cursor.getColumnIndex(COL_GIVEN_TYPE)))
                    if (givenType != null) {
                        challengeBean.challengeCreatorStatus = givenType
                    }
                    challengeBeans.add(challengeBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        // Closed even when the cursor had no rows, so the cursor is spent after this call.
        cursor.close()
        val challengeBeanList = ArrayList<ChallengeBean>()
        if (challengeBeans != null) {
            challengeBeanList.addAll(challengeBeans)
        }
        return challengeBeanList
    }

    /**
     * Builds a full row for the single insert. CHALLENGE_NAME is derived from the type through
     * FrameworkUtils.getChallengeName and is left out when the type is null or empty; status must
     * be non-null because of the !!.
     */
    override fun getContentValues(data: ChallengeBean): ContentValues {
        val initialValues = ContentValues()

        initialValues.put(COL_CHALLENGE_ID,
                encrypt(data.challengeId))
        initialValues.put(COL_CHALLENGE_BADGE,
                encrypt(data.badgeId))
        val challengeType = data.challengeType
        if (challengeType != null && challengeType.length > 0) {
            initialValues.put(COL_CHALLENGE_NAME,
                    encrypt(FrameworkUtils.getChallengeName(challengeType)))
        }
        initialValues.put(COL_CHALLENGE_TYPE,
                encrypt(data.challengeType))
        initialValues.put(COL_CHALLENGE_STATUS,
                encrypt(data.status!!))
        initialValues.put(COL_SCORE_TARGET,
                encrypt(data.badgeId))
        initialValues.put(COL_CHALLENGE_ROUTE,
                encrypt(data.challengedRoute))

        initialValues.put(COL_CHALLENGE_DESC, encrypt(data.challengeDescription))
        // With null reward points the column is omitted, so an insert leaves it NULL.
        if (data.challengeRewardPoints != null) {
            initialValues.put(COL_CHALLENGE_REWARD_POINTS,
                    encrypt(data.challengeRewardPoints!!))
        }
        // Peer columns are written only when the type is PEER in any letter case and driverId is
        // non-empty; getPeerId() must then be non-null or the !! throws.
        if (data.challengeType.equals("PEER",ignoreCase = true) && data.driverId!=null && data.driverId!!.isNotEmpty()) {
            // The part after the first "_" of the driver id is the given type
            val givenType = data.driverId!!.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (givenType.size > 1) {
                initialValues.put(COL_GIVEN_TYPE, encrypt(givenType[1]))
            }

            // The first peer's id and status take priority; with no peer list the
            // friendOnChallenge id and the flag are stored instead.
            if(data.getPeerId()!!.getPeers()!=null&&data.getPeerId()!!.getPeers()!!.size>0){
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getPeers()!![0].getPeerid()))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getPeers()!![0].getStatus()))
            }else {
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getFriendOnChallenge()!!))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getFlag()))
            }

        }

        return initialValues
    }

    /**
     * Same columns as getContentValues, but status is always written as -1 regardless of the bean,
     * so each row from the list insert keeps -1 until an update writes the real status.
     */
    protected fun setInitialChallengeData(data: ChallengeBean): ContentValues {
        val initialValues = ContentValues()

        initialValues.put(COL_CHALLENGE_ID,
                encrypt(data.challengeId))
        initialValues.put(COL_CHALLENGE_BADGE,
                encrypt(data.badgeId))
        val challengeType = data.challengeType
        if (challengeType != null && challengeType.length > 0) {
            initialValues.put(COL_CHALLENGE_NAME,
                    encrypt(FrameworkUtils.getChallengeName(challengeType)))
        }
        initialValues.put(COL_CHALLENGE_TYPE,
                encrypt(data.challengeType))
        initialValues.put(COL_CHALLENGE_STATUS,
                encrypt(-1L))
        initialValues.put(COL_SCORE_TARGET,
                encrypt(data.badgeId))
        initialValues.put(COL_CHALLENGE_ROUTE,
                encrypt(data.challengedRoute))
        initialValues.put(COL_CHALLENGE_DESC, encrypt(data.challengeDescription))
        if (data.challengeRewardPoints != null) {
            initialValues.put(COL_CHALLENGE_REWARD_POINTS,
                    encrypt(data.challengeRewardPoints!!))
        }
        if (data.challengeType.equals("PEER",ignoreCase = true) && data.driverId != null && data.driverId!!.isNotEmpty()) {
            // Example: driverId "d_G" splits to ["d","G"] and G is stored; "d_" splits to
            // ["d",""], the trailing empty piece is dropped, and with one piece left no given type
            // is written.
            val givenType = data.driverId!!.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (givenType.size > 1) {
                initialValues.put(COL_GIVEN_TYPE, encrypt(givenType[1]))
            }

            if(data.getPeerId()!!.getPeers()!=null&&data.getPeerId()!!.getPeers()!!.size>0){
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getPeers()!![0].getPeerid()))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getPeers()!![0].getStatus()))
            }else {
                // Unlike getContentValues, getFriendOnChallenge() goes to encrypt without !!, so a
                // null id reaches encrypt instead of throwing here.
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getFriendOnChallenge()))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getFlag()))
            }

        }

        return initialValues
    }

    /**
     * Writes only progress columns; id, name, type, description and badge are left as inserted.
     * Route, given type and peer columns are added only for PEER challenges.
     */
    protected fun getContentValuesforUpdate(data: ChallengeBean): ContentValues {
        val initialValues = ContentValues()
        initialValues.put(COL_CHALLENGE_ACTIVE_DRIVING_DAYS,
                encrypt(data.challengeActiveDrivingDays))
        initialValues.put(COL_CHALLENGE_TO_ACHIEVE_SCORE,
                encrypt(data.challengeCondition))
        initialValues.put(COL_CHALLENGE_STATUS,
                encrypt(data.status!!))
        initialValues.put(COL_CHALLENGE_STARTDATE,
                encrypt(System.currentTimeMillis()))
        initialValues.put(COL_CHALLENGE_PERC,
                encrypt(data.percCompletion))
        if (data.challengeRewardPoints != null) {
            initialValues.put(COL_CHALLENGE_REWARD_POINTS,
                    encrypt(data.challengeRewardPoints!!))
        }
        if (data.challengeType.equals("PEER",ignoreCase = true) && data.driverId!=null && data.driverId!!.isNotEmpty()) {
            val givenType = data.driverId!!.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (givenType.size > 1) {
                initialValues.put(COL_GIVEN_TYPE, encrypt(givenType[1]))
            }
            initialValues.put(COL_CHALLENGE_ROUTE,
                    encrypt(data.challengedRoute))

            if(data.getPeerId()!!.getPeers()!=null&&data.getPeerId()!!.getPeers()!!.size>0){
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getPeers()!![0].getPeerid()))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getPeers()!![0].getStatus()))
            }else {
                initialValues.put(COL_PEER_ID, encrypt(data.getPeerId()!!.getFriendOnChallenge()!!))
                initialValues.put(COL_PEER_CHALLENGE_STATUS, encrypt(data.getPeerId()!!.getFlag()))
            }

        }
        return initialValues
    }

    // Returns the row id of the last inserted challenge
    override fun insert(dataList: List<ChallengeBean>): Long {
        // All beans go in through setInitialChallengeData inside one transaction.
        // SQLiteDatabase.insert reports a failing row as -1 rather than throwing, so the loop
        // continues and value holds the result for the last bean only; an empty list returns -1.
        val engineInstance = DbEngine.getInstance(mContext)
        val db = engineInstance!!.openDataBase()!!
        db.beginTransaction()
        var value: Long = -1
        try {
            for (bean in dataList) {
                value = db.insert(TABLE_CHALLENGE, null, setInitialChallengeData(bean))
            }
            // If an SQLException escapes the loop this line is skipped, and endTransaction in the
            // finally block rolls back every insert made in the loop.
            db.setTransactionSuccessful()
        } catch (exception: SQLException) {
            GSLogger.savePseudoLog(TABLE_CHALLENGE, LogConstants.CHALLENGE_MODE, " insert failed : " + exception.message, false)
        } finally {
            db.endTransaction()
            engineInstance.closeDatabase()
        }
        return value
    }

    /**
     * Uses getContentValues, so unlike the list insert the bean's own status is stored; returns
     * the new row id, or -1 on failure.
     */
    override fun insert(data: ChallengeBean): Long {
        var value: Long = -1
        val basicvalues = getContentValues(data)

        try {
            value = DbEngine.getInstance(mContext)!!.openDataBase()!!.insert(
                    TABLE_CHALLENGE, null, basicvalues)

        } catch (ex: SQLException) {
            GSLogger.showLog(ex)
            showLog(TABLE_CHALLENGE, ex.toString())
            value = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        showLog(TABLE_CHALLENGE, "ToReturn Value challenge insert :$value")

        return value
    }

    fun getChallengeCount():Long{
        val db=DbEngine.getInstance(mContext)!!.openDataBase()
        val sqlCount = "SELECT COUNT(*) FROM $TABLE_CHALLENGE"
        // COUNT(*) always yields one row, so an empty table gives 0; the finally closes the
        // statement and the database even when the query throws.
        val statement = db!!.compileStatement(sqlCount)
        try {
            return statement.simpleQueryForLong()
        } finally {
            statement.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
    }

    // Updates each challenge; when no row is updated that challenge is inserted
    fun update(data: java.util.ArrayList<ChallengeBean>): Int {

        showLog(TABLE_CHALLENGE, "Updating the Challenge Table")
        // The database is opened once for the whole loop. An empty list skips the loop and returns
        // -1.
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        var numberofrowsaffected = -1
        for (i in data.indices) {
            try {
                val basicvalues = getContentValuesforUpdate(data[i])
                // The encrypted id is written into the where clause, so a match relies on encrypt
                // giving the same text for the same id each time. Every row with that id is
                // updated, so duplicates all get the same values and the count can exceed 1.
                numberofrowsaffected = db!!.update(TABLE_CHALLENGE, basicvalues, COL_CHALLENGE_ID + "='"+ encrypt(data[i].challengeId) +"'", null)

                showLog(TAG, "Transaction Successful")
            } catch (ex: SQLException) {
                GSLogger.showLog(ex)
                showLog(TAG, ex.toString())
                showLog(TAG, "Transaction Not Successful")
                numberofrowsaffected = -1
            }

            // A failed or zero-row update inserts that challenge through the list insert, which
            // forces status to -1. The return value then becomes a row id rather than a count, and
            // it reflects only the last element of the loop.
            if (numberofrowsaffected <= 0) {
                val insertrowid = insert(listOf(data[i]))
                numberofrowsaffected = insertrowid.toInt()
            }
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return numberofrowsaffected
    }
}
