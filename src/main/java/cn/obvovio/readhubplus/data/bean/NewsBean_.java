package cn.obvovio.readhubplus.data.bean;

import io.objectbox.a.a_2;
import io.objectbox.a.b_2;
import io.objectbox.c_2;
import io.objectbox.h;

/**
 * Describes NewsBean by the numbers used in MyObjectBox and NewsBeanCursor. NewsBeanCursor reads
 * its static property fields when it loads.
 */
public final class NewsBean_ implements c_2<NewsBean> {

    public static final String __DB_NAME = "NewsBean";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "NewsBean";
    public static final Class<NewsBean> __ENTITY_CLASS = NewsBean.class;
    public static final a_2<NewsBean> __CURSOR_FACTORY = new NewsBeanCursor.Factory();
    static final NewsBeanIdGetter __ID_GETTER = new NewsBeanIdGetter();
    /**
     * Must stay above the property fields. Static fields initialise in declaration order, and each
     * h below takes __INSTANCE, which would still be null if it were declared after them.
     */
    public final static NewsBean_ __INSTANCE = new NewsBean_();

    /**
     * The second argument is the position in __ALL_PROPERTIES (0 to 22). The third is the number
     * used in MyObjectBox and NewsBeanCursor, and it does not follow that order (id is 14,
     * publishDate is 2). No property uses 12, 13 or 22. Only uid gets the extra true and name, and
     * it is also __ID_PROPERTY.
     */
    public final static h<NewsBean> uid = new h<>(__INSTANCE, 0, 1, long.class, "uid", true, "uid");
    public final static h<NewsBean> id = new h<>(__INSTANCE, 1, 14, String.class, "id");
    public final static h<NewsBean> title = new h<>(__INSTANCE, 2, 15, String.class, "title");
    public final static h<NewsBean> summary = new h<>(__INSTANCE, 3, 16, String.class, "summary");
    public final static h<NewsBean> isTextExpand = new h<>(__INSTANCE, 4, 17, boolean.class, "isTextExpand");
    public final static h<NewsBean> isAlreadyRead = new h<>(__INSTANCE, 5, 18, boolean.class, "isAlreadyRead");
    public final static h<NewsBean> isLastPosition = new h<>(__INSTANCE, 6, 19, boolean.class, "isLastPosition");
    public final static h<NewsBean> shouldShowLastPosition = new h<>(__INSTANCE, 7, 20, boolean.class, "shouldShowLastPosition");
    public final static h<NewsBean> isCollection = new h<>(__INSTANCE, 8, 21, boolean.class, "isCollection");
    public final static h<NewsBean> publishDate = new h<>(__INSTANCE, 9, 2, String.class, "publishDate");
    public final static h<NewsBean> summaryAuto = new h<>(__INSTANCE, 10, 3, String.class, "summaryAuto");
    public final static h<NewsBean> url = new h<>(__INSTANCE, 11, 4, String.class, "url");
    public final static h<NewsBean> mobileUrl = new h<>(__INSTANCE, 12, 5, String.class, "mobileUrl");
    public final static h<NewsBean> siteName = new h<>(__INSTANCE, 13, 6, String.class, "siteName");
    public final static h<NewsBean> siteSlug = new h<>(__INSTANCE, 14, 7, String.class, "siteSlug");
    public final static h<NewsBean> language = new h<>(__INSTANCE, 15, 8, String.class, "language");
    public final static h<NewsBean> authorName = new h<>(__INSTANCE, 16, 9, String.class, "authorName");
    public final static h<NewsBean> groupId = new h<>(__INSTANCE, 17, 10, int.class, "groupId");
    public final static h<NewsBean> duplicateId = new h<>(__INSTANCE, 18, 11, int.class, "duplicateId");
    public final static h<NewsBean> collectedTimeStamp = new h<>(__INSTANCE, 19, 23, long.class, "collectedTimeStamp");
    public final static h<NewsBean> collectedDayOfMonth = new h<>(__INSTANCE, 20, 24, int.class, "collectedDayOfMonth");
    public final static h<NewsBean> collectedMonthOfYear = new h<>(__INSTANCE, 21, 25, int.class, "collectedMonthOfYear");
    public final static h<NewsBean> collectedYear = new h<>(__INSTANCE, 22, 26, int.class, "collectedYear");

    /**
     * Order must match each property's second constructor argument. The array is declared after
     * all properties so that no slot is null.
     */
    @SuppressWarnings("unchecked")
    public final static h<NewsBean>[] __ALL_PROPERTIES = new h[]{
            uid, id, title, summary, isTextExpand, isAlreadyRead, isLastPosition,
            shouldShowLastPosition, isCollection, publishDate, summaryAuto, url, mobileUrl,
            siteName, siteSlug, language, authorName, groupId, duplicateId, collectedTimeStamp,
            collectedDayOfMonth, collectedMonthOfYear, collectedYear
    };
    /**
     * Must be the same property that NewsBeanIdGetter reads.
     */
    public final static h<NewsBean> __ID_PROPERTY = uid;


    @Override
    public h<NewsBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public a_2<NewsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<NewsBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public b_2<NewsBean> getIdGetter() {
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

    public h<NewsBean> getIdProperty() {
        return __ID_PROPERTY;
    }


    /**
     * Returns uid, the key NewsBeanCursor.put writes back, not the String id field.
     */
    static final class NewsBeanIdGetter implements b_2<NewsBean> {
        @Override
        public long getId(NewsBean object) {
            return object.getUid();
        }
    }
}
