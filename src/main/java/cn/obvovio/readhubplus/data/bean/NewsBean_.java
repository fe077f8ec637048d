/*
 * Describes NewsBean to ObjectBox: its names, Java class, cursor factory, id getter, and one
 * Property for each stored field. MyObjectBox.builder registers __INSTANCE, and NewsBeanCursor
 * copies the property ids from the static Property fields. Because of this, the numbers here, the
 * schema in MyObjectBox and the cursor's write calls must all agree. Each Property carries its
 * index in __ALL_PROPERTIES and its schema id, and uid is the only one marked as the id property.
 */
package cn.obvovio.readhubplus.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NewsBean_ implements EntityInfo<NewsBean> {

    /**
     * Matches the name given to modelBuilder.entity in MyObjectBox, as does __ENTITY_NAME below.
     */
    public static final String __DB_NAME = "NewsBean";
    /**
     * Equals the small number of the entity id pair in MyObjectBox.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "NewsBean";
    public static final Class<NewsBean> __ENTITY_CLASS = NewsBean.class;
    /**
     * NewsBeanCursor creates its cursors through this factory.
     */
    public static final CursorFactory<NewsBean> __CURSOR_FACTORY = new NewsBeanCursor.Factory();
    static final NewsBeanIdGetter __ID_GETTER = new NewsBeanIdGetter();
    /**
     * Must stay above the property fields. Static fields initialise in declaration order, and each
     * Property below takes __INSTANCE, which would still be null if it were declared after them.
     */
    public final static NewsBean_ __INSTANCE = new NewsBean_();

    /**
     * The second argument is the index in __ALL_PROPERTIES and the third is the schema id. For
     * example, publishDate has index 9 and schema id 2. Only uid gets the extra true and column
     * name, which mark it as the id property.
     */
    public final static Property<NewsBean> uid = new Property<>(__INSTANCE, 0, 1, long.class, "uid", true, "uid");
    public final static Property<NewsBean> id = new Property<>(__INSTANCE, 1, 14, String.class, "id");
    public final static Property<NewsBean> title = new Property<>(__INSTANCE, 2, 15, String.class, "title");
    public final static Property<NewsBean> summary = new Property<>(__INSTANCE, 3, 16, String.class, "summary");
    public final static Property<NewsBean> isTextExpand = new Property<>(__INSTANCE, 4, 17, boolean.class, "isTextExpand");
    public final static Property<NewsBean> isAlreadyRead = new Property<>(__INSTANCE, 5, 18, boolean.class, "isAlreadyRead");
    public final static Property<NewsBean> isLastPosition = new Property<>(__INSTANCE, 6, 19, boolean.class, "isLastPosition");
    public final static Property<NewsBean> shouldShowLastPosition = new Property<>(__INSTANCE, 7, 20, boolean.class, "shouldShowLastPosition");
    public final static Property<NewsBean> isCollection = new Property<>(__INSTANCE, 8, 21, boolean.class, "isCollection");
    public final static Property<NewsBean> publishDate = new Property<>(__INSTANCE, 9, 2, String.class, "publishDate");
    public final static Property<NewsBean> summaryAuto = new Property<>(__INSTANCE, 10, 3, String.class, "summaryAuto");
    public final static Property<NewsBean> url = new Property<>(__INSTANCE, 11, 4, String.class, "url");
    public final static Property<NewsBean> mobileUrl = new Property<>(__INSTANCE, 12, 5, String.class, "mobileUrl");
    public final static Property<NewsBean> siteName = new Property<>(__INSTANCE, 13, 6, String.class, "siteName");
    public final static Property<NewsBean> siteSlug = new Property<>(__INSTANCE, 14, 7, String.class, "siteSlug");
    public final static Property<NewsBean> language = new Property<>(__INSTANCE, 15, 8, String.class, "language");
    public final static Property<NewsBean> authorName = new Property<>(__INSTANCE, 16, 9, String.class, "authorName");
    public final static Property<NewsBean> groupId = new Property<>(__INSTANCE, 17, 10, int.class, "groupId");
    public final static Property<NewsBean> duplicateId = new Property<>(__INSTANCE, 18, 11, int.class, "duplicateId");
    /**
     * Schema id 23 comes right after 21. Number 22 is assigned to no property in this entity.
     */
    public final static Property<NewsBean> collectedTimeStamp = new Property<>(__INSTANCE, 19, 23, long.class, "collectedTimeStamp");
    public final static Property<NewsBean> collectedDayOfMonth = new Property<>(__INSTANCE, 20, 24, int.class, "collectedDayOfMonth");
    public final static Property<NewsBean> collectedMonthOfYear = new Property<>(__INSTANCE, 21, 25, int.class, "collectedMonthOfYear");
    public final static Property<NewsBean> collectedYear = new Property<>(__INSTANCE, 22, 26, int.class, "collectedYear");

    /**
     * Every entry sits at the index given by its Property's second constructor argument: uid at 0,
     * collectedYear at 22.
     */
    @SuppressWarnings("unchecked")
    public final static Property<NewsBean>[] __ALL_PROPERTIES = new Property[]{
            uid, id, title, summary, isTextExpand, isAlreadyRead, isLastPosition,
            shouldShowLastPosition, isCollection, publishDate, summaryAuto, url, mobileUrl,
            siteName, siteSlug, language, authorName, groupId, duplicateId, collectedTimeStamp,
            collectedDayOfMonth, collectedMonthOfYear, collectedYear
    };
    /**
     * Points at uid, the field that NewsBeanIdGetter reads and NewsBeanCursor.put writes back.
     */
    public final static Property<NewsBean> __ID_PROPERTY = uid;


    @Override
    public Property<NewsBean>[] getAllProperties() {
        // Returns the shared static array itself. A caller that changes an element changes it for
        // every user of this class.
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<NewsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<NewsBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<NewsBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public Property<NewsBean> getIdProperty() {
        return __ID_PROPERTY;
    }


    /**
     * Gives ObjectBox the key of an object by reading uid directly. An object whose key has never
     * been assigned by put therefore reports whatever its uid currently holds.
     */
    static final class NewsBeanIdGetter implements IdGetter<NewsBean> {
        @Override
        public long getId(NewsBean object) {
            return object.getUid();
        }
    }
}
