/*
 * Writes NewsBean objects into an ObjectBox store through native collect calls, and reads their
 * keys. The store obtains instances through the nested Factory, which NewsBean_ exposes as its
 * cursor factory. When the class loads, each static __ID_ constant copies a property id from
 * NewsBean_, so every value put sends is tagged with the same number the schema in MyObjectBox
 * declares. put pushes the entity's fields in four calls on one native cursor handle. Only the
 * last of those calls carries the uid key and returns the stored key, which is then written back
 * into the entity.
 */
package cn.obvovio.readhubplus.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for NewsBean
 */
public final class NewsBeanCursor extends Cursor<NewsBean> {

    /**
     * Cached so that getId does not go through NewsBean_ on every call. It reads uid, the same
     * field that put writes back.
     */
    private final static NewsBean_.NewsBeanIdGetter ID_GETTER = NewsBean_.__ID_GETTER;

    /**
     * Each constant equals the third Property argument in NewsBean_. For example, __ID_id is 14
     * and __ID_collectedYear is 26.
     */
    private final static int __ID_id = NewsBean_.id.id;
    private final static int __ID_title = NewsBean_.title.id;
    private final static int __ID_summary = NewsBean_.summary.id;
    private final static int __ID_isTextExpand = NewsBean_.isTextExpand.id;
    private final static int __ID_isAlreadyRead = NewsBean_.isAlreadyRead.id;
    private final static int __ID_isLastPosition = NewsBean_.isLastPosition.id;
    private final static int __ID_shouldShowLastPosition = NewsBean_.shouldShowLastPosition.id;
    private final static int __ID_isCollection = NewsBean_.isCollection.id;
    private final static int __ID_publishDate = NewsBean_.publishDate.id;
    private final static int __ID_summaryAuto = NewsBean_.summaryAuto.id;
    private final static int __ID_url = NewsBean_.url.id;
    private final static int __ID_mobileUrl = NewsBean_.mobileUrl.id;
    private final static int __ID_siteName = NewsBean_.siteName.id;
    private final static int __ID_siteSlug = NewsBean_.siteSlug.id;
    private final static int __ID_language = NewsBean_.language.id;
    private final static int __ID_authorName = NewsBean_.authorName.id;
    private final static int __ID_groupId = NewsBean_.groupId.id;
    private final static int __ID_duplicateId = NewsBean_.duplicateId.id;
    private final static int __ID_collectedTimeStamp = NewsBean_.collectedTimeStamp.id;
    private final static int __ID_collectedDayOfMonth = NewsBean_.collectedDayOfMonth.id;
    private final static int __ID_collectedMonthOfYear = NewsBean_.collectedMonthOfYear.id;
    private final static int __ID_collectedYear = NewsBean_.collectedYear.id;


    /**
     * The store calls createCursor through NewsBean_.__CURSOR_FACTORY whenever it needs a cursor
     * for NewsBean inside a transaction.
     */
    static final class Factory implements CursorFactory<NewsBean> {
        @Override
        public Cursor<NewsBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NewsBeanCursor(tx, cursor, boxStore);
        }
    }


    public NewsBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passing NewsBean_.__INSTANCE gives the base cursor the entity's properties and its id
        // getter.
        super(tx, cursor, NewsBean_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(NewsBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity in several batches; the last call carries the id and returns the stored key.
     */
    @Override
    public final long put(NewsBean entity) {
        String id = entity.getId();
        // A null string is passed with property id 0, the same value used for the padding slots at
        // the end of the later calls. It is therefore handed over like an empty slot rather than
        // as a value.
        int __id = id != null ? __ID_id : 0;
        String title = entity.getTitle();
        int __title = title != null ? __ID_title : 0;
        String summary = entity.getSummary();
        int __summary = summary != null ? __ID_summary : 0;
        String publishDate = entity.getPublishDate();
        int __publishDate = publishDate != null ? __ID_publishDate : 0;
        // Only this first call passes 1 as the third argument, only the closing call passes 2, and
        // the two calls in between pass 0. The four calls must therefore keep their order.
        collect400000(cursor, 0, 1, __id, id, __title, title, __summary, summary, __publishDate, publishDate);

        String summaryAuto = entity.getSummaryAuto();
        int __summaryAuto = summaryAuto != null ? __ID_summaryAuto : 0;
        String url = entity.getUrl();
        int __url = url != null ? __ID_url : 0;
        String mobileUrl = entity.getMobileUrl();
        int __mobileUrl = mobileUrl != null ? __ID_mobileUrl : 0;
        String siteName = entity.getSiteName();
        int __siteName = siteName != null ? __ID_siteName : 0;
        // The second batch has the same shape: four strings, each tagged with 0 when it is null.
        collect400000(cursor, 0, 0, __summaryAuto, summaryAuto, __url, url, __mobileUrl, mobileUrl, __siteName, siteName);

        String siteSlug = entity.getSiteSlug();
        int __siteSlug = siteSlug != null ? __ID_siteSlug : 0;
        String language = entity.getLanguage();
        int __language = language != null ? __ID_language : 0;
        String authorName = entity.getAuthorName();
        int __authorName = authorName != null ? __ID_authorName : 0;
        // Primitive fields cannot be null, so they are always sent with their real property id. A
        // value of 0 is sent as 0.
        long collectedTimeStamp = entity.getCollectedTimeStamp();
        int groupId = entity.getGroupId();
        int duplicateId = entity.getDuplicateId();
        int collectedDayOfMonth = entity.getCollectedDayOfMonth();
        int collectedMonthOfYear = entity.getCollectedMonthOfYear();
        int collectedYear = entity.getCollectedYear();
        // Each call has eight numeric slots. This one fills six of them with collectedTimeStamp
        // and the five int fields, and pads the last two with zeros. Its fourth string slot is
        // left empty as 0, null.
        collect313311(cursor, 0, 0, __siteSlug, siteSlug, __language, language, __authorName, authorName, 0, null,
                __ID_collectedTimeStamp, collectedTimeStamp, __ID_groupId, groupId,
                __ID_duplicateId, duplicateId, __ID_collectedDayOfMonth, collectedDayOfMonth,
                __ID_collectedMonthOfYear, collectedMonthOfYear, __ID_collectedYear, collectedYear,
                0, 0, 0, 0);

        // Booleans travel as numeric slots and are converted below to 1 for true and 0 for false.
        boolean isTextExpand = entity.isTextExpand();
        boolean isAlreadyRead = entity.isAlreadyRead();
        boolean isLastPosition = entity.isLastPosition();
        boolean shouldShowLastPosition = entity.getShouldShowLastPosition();
        boolean isCollection = entity.isCollection();

        // This call passes the entity's current uid as the key and carries the five boolean pairs
        // plus three padding pairs. An entity whose uid is 0 receives a newly assigned key here.
        long __key = collect313311(cursor, entity.getUid(), 2, 0, null, 0,
                null, 0, null, 0, null,
                __ID_isTextExpand, isTextExpand ? 1 : 0, __ID_isAlreadyRead, isAlreadyRead ? 1 : 0,
                __ID_isLastPosition, isLastPosition ? 1 : 0, __ID_shouldShowLastPosition, shouldShowLastPosition ? 1 : 0,
                __ID_isCollection, isCollection ? 1 : 0, 0, 0, 0, 0, 0, 0);

        // Storing the returned key in uid means a later put of the same object targets the same
        // record instead of adding another.
        entity.setUid(__key);
        return __key;
    }

}
