package cn.obvovio.readhubplus.data.bean;

import io.objectbox.b_2;
import io.objectbox.f_2;

public class MyObjectBox {
    /**
     * Registers NewsBean_.__INSTANCE against the bytes from getModel(), so any other entity added
     * to the model needs its own registration here as well.
     */
    public static b_2 builder() {
        b_2 builder = new b_2(getModel());
        builder.a(NewsBean_.__INSTANCE);
        return builder;
    }

    /**
     * Every number pair here must match NewsBean_: the small number is the third argument of that
     * property's h constructor (uid 1, id 14 up to collectedYear 26). Renumbering only one side
     * breaks the mapping.
     */
    private static byte[] getModel() {
        f_2 modelBuilder = new f_2();
        // Repeats the entity's own pair given below (1 and the same long), so the two must change
        // together.
        modelBuilder.a(1, 6157282707893294805L);
        modelBuilder.b(0, 0);
        modelBuilder.c(0, 0);

        f_2.a_2 entityBuilder0 = modelBuilder.a("NewsBean");
        entityBuilder0.a(1, 6157282707893294805L);
        // Kept equal to the pair of the highest-numbered property, collectedYear (26 and the same
        // long).
        entityBuilder0.b(26, 1477086127168184290L);
        entityBuilder0.a(1);
        // The second argument follows the Java type in NewsBean_: 6 for long, 9 for String, 1 for
        // boolean, 5 for int.
        f_2.b_2 uidBuilder = entityBuilder0.a("uid", 6);
        uidBuilder.a(1, 938692713131664555L);
        // Only uid gets 5 here, while every other property gets 4. This matches the extra true
        // that only uid receives in NewsBean_.
        uidBuilder.a(5);
        entityBuilder0.a("id", 9).a(14, 7141165232553910345L);
        entityBuilder0.a("title", 9).a(15, 8721850977157866518L);
        entityBuilder0.a("summary", 9).a(16, 1419839358657507879L);
        f_2.b_2 isTextExpandBuilder = entityBuilder0.a("isTextExpand", 1);
        isTextExpandBuilder.a(17, 3709426883791359314L);
        isTextExpandBuilder.a(4);
        f_2.b_2 isAlreadyReadBuilder = entityBuilder0.a("isAlreadyRead", 1);
        isAlreadyReadBuilder.a(18, 2968738476477044109L);
        isAlreadyReadBuilder.a(4);
        f_2.b_2 isLastPositionBuilder = entityBuilder0.a("isLastPosition", 1);
        isLastPositionBuilder.a(19, 2463302843794147678L);
        isLastPositionBuilder.a(4);
        f_2.b_2 shouldShowLastPositionBuilder = entityBuilder0.a("shouldShowLastPosition", 1);
        shouldShowLastPositionBuilder.a(20, 8558733597824499356L);
        shouldShowLastPositionBuilder.a(4);
        f_2.b_2 isCollectionBuilder = entityBuilder0.a("isCollection", 1);
        isCollectionBuilder.a(21, 6609577301653052882L);
        isCollectionBuilder.a(4);
        entityBuilder0.a("publishDate", 9).a(2, 1770672504363041354L);
        entityBuilder0.a("summaryAuto", 9).a(3, 9134109837677593029L);
        entityBuilder0.a("url", 9).a(4, 1656452232686926684L);
        entityBuilder0.a("mobileUrl", 9).a(5, 2564065445615507491L);
        entityBuilder0.a("siteName", 9).a(6, 8217915846937432454L);
        entityBuilder0.a("siteSlug", 9).a(7, 1519669021088000233L);
        entityBuilder0.a("language", 9).a(8, 1180682557665651024L);
        entityBuilder0.a("authorName", 9).a(9, 6886286269681069296L);
        f_2.b_2 groupIdBuilder = entityBuilder0.a("groupId", 5);
        groupIdBuilder.a(10, 2327882367300901156L);
        groupIdBuilder.a(4);
        f_2.b_2 duplicateIdBuilder = entityBuilder0.a("duplicateId", 5);
        duplicateIdBuilder.a(11, 7536478319616713147L);
        duplicateIdBuilder.a(4);
        f_2.b_2 collectedTimeStampBuilder = entityBuilder0.a("collectedTimeStamp", 6);
        collectedTimeStampBuilder.a(23, 4783833497893564555L);
        collectedTimeStampBuilder.a(4);
        f_2.b_2 collectedDayOfMonthBuilder = entityBuilder0.a("collectedDayOfMonth", 5);
        collectedDayOfMonthBuilder.a(24, 8451751381271568429L);
        collectedDayOfMonthBuilder.a(4);
        f_2.b_2 collectedMonthOfYearBuilder = entityBuilder0.a("collectedMonthOfYear", 5);
        collectedMonthOfYearBuilder.a(25, 3205142426339882778L);
        collectedMonthOfYearBuilder.a(4);
        f_2.b_2 collectedYearBuilder = entityBuilder0.a("collectedYear", 5);
        collectedYearBuilder.a(26, 1477086127168184290L);
        collectedYearBuilder.a(4);
        entityBuilder0.b();

        return modelBuilder.a();
    }
}
