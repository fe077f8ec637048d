/*
 * Describes the stored schema of NewsBean to ObjectBox and returns a store builder ready to open a
 * store with it. builder() first serialises the schema through getModel, then registers
 * NewsBean_.__INSTANCE so the store can tie the schema's entity to the Java class, its cursor
 * factory and its id getter. getModel declares one entity with 23 properties. Each uid pair and
 * type here has to agree with NewsBean_ and NewsBeanCursor, which read the same numbers at run
 * time.
 */
package cn.obvovio.readhubplus.data.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // getModel runs before the builder exists, because the serialised schema bytes are its
        // constructor argument.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Without this registration the store would know the entity only by its schema and could
        // not build NewsBeanCursor objects or read uid values from NewsBean instances.
        builder.entity(NewsBean_.__INSTANCE);
        return builder;
    }

    /**
     * Every number pair here must match NewsBean_: the small number is the third argument of that
     * property's Property constructor (uid 1, id 14 up to collectedYear 26). Renumbering only one side
     * breaks the mapping.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Same pair as the entity's own id below, and the small number 1 also equals
        // NewsBean_.__ENTITY_ID.
        modelBuilder.lastEntityId(1, 6157282707893294805L);
        // Zero pairs declare that no index and no relation exist. The entity below defines
        // neither.
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entityBuilder0 = modelBuilder.entity("NewsBean");
        entityBuilder0.id(1, 6157282707893294805L);
        // Equals the collectedYear pair, which holds the highest property id in use. Ids 12, 13
        // and 22 belong to no property in this schema.
        entityBuilder0.lastPropertyId(26, 1477086127168184290L);
        entityBuilder0.flags(1);
        // The second argument is the stored type code, and it follows the Java type of the
        // matching NewsBean_ property. Both long fields (uid and collectedTimeStamp) use 6, every
        // String uses 9, every boolean uses 1 and every int uses 5.
        ModelBuilder.PropertyBuilder uidBuilder = entityBuilder0.property("uid", 6);
        uidBuilder.id(1, 938692713131664555L);
        // Only uid gets the ID flag (1; ObjectBox refuses NOT_NULL, 4, on an ID), while every
        // other property gets 4. This matches the extra true that only uid receives in NewsBean_.
        uidBuilder.flags(1);
        // Properties are declared in the same sequence as __ALL_PROPERTIES in NewsBean_, whose
        // second Property argument counts up from 0 in that order. The small ids do not follow
        // that sequence: publishDate, for example, comes tenth but has id 2.
        entityBuilder0.property("id", 9).id(14, 7141165232553910345L);
        entityBuilder0.property("title", 9).id(15, 8721850977157866518L);
        entityBuilder0.property("summary", 9).id(16, 1419839358657507879L);
        ModelBuilder.PropertyBuilder isTextExpandBuilder = entityBuilder0.property("isTextExpand", 1);
        isTextExpandBuilder.id(17, 3709426883791359314L);
        isTextExpandBuilder.flags(4);
        ModelBuilder.PropertyBuilder isAlreadyReadBuilder = entityBuilder0.property("isAlreadyRead", 1);
        isAlreadyReadBuilder.id(18, 2968738476477044109L);
        isAlreadyReadBuilder.flags(4);
        ModelBuilder.PropertyBuilder isLastPositionBuilder = entityBuilder0.property("isLastPosition", 1);
        isLastPositionBuilder.id(19, 2463302843794147678L);
        isLastPositionBuilder.flags(4);
        ModelBuilder.PropertyBuilder shouldShowLastPositionBuilder = entityBuilder0.property("shouldShowLastPosition", 1);
        shouldShowLastPositionBuilder.id(20, 8558733597824499356L);
        shouldShowLastPositionBuilder.flags(4);
        ModelBuilder.PropertyBuilder isCollectionBuilder = entityBuilder0.property("isCollection", 1);
        isCollectionBuilder.id(21, 6609577301653052882L);
        isCollectionBuilder.flags(4);
        entityBuilder0.property("publishDate", 9).id(2, 1770672504363041354L);
        entityBuilder0.property("summaryAuto", 9).id(3, 9134109837677593029L);
        entityBuilder0.property("url", 9).id(4, 1656452232686926684L);
        entityBuilder0.property("mobileUrl", 9).id(5, 2564065445615507491L);
        entityBuilder0.property("siteName", 9).id(6, 8217915846937432454L);
        entityBuilder0.property("siteSlug", 9).id(7, 1519669021088000233L);
        entityBuilder0.property("language", 9).id(8, 1180682557665651024L);
        entityBuilder0.property("authorName", 9).id(9, 6886286269681069296L);
        ModelBuilder.PropertyBuilder groupIdBuilder = entityBuilder0.property("groupId", 5);
        groupIdBuilder.id(10, 2327882367300901156L);
        groupIdBuilder.flags(4);
        ModelBuilder.PropertyBuilder duplicateIdBuilder = entityBuilder0.property("duplicateId", 5);
        duplicateIdBuilder.id(11, 7536478319616713147L);
        duplicateIdBuilder.flags(4);
        ModelBuilder.PropertyBuilder collectedTimeStampBuilder = entityBuilder0.property("collectedTimeStamp", 6);
        collectedTimeStampBuilder.id(23, 4783833497893564555L);
        collectedTimeStampBuilder.flags(4);
        ModelBuilder.PropertyBuilder collectedDayOfMonthBuilder = entityBuilder0.property("collectedDayOfMonth", 5);
        collectedDayOfMonthBuilder.id(24, 8451751381271568429L);
        collectedDayOfMonthBuilder.flags(4);
        ModelBuilder.PropertyBuilder collectedMonthOfYearBuilder = entityBuilder0.property("collectedMonthOfYear", 5);
        collectedMonthOfYearBuilder.id(25, 3205142426339882778L);
        collectedMonthOfYearBuilder.flags(4);
        ModelBuilder.PropertyBuilder collectedYearBuilder = entityBuilder0.property("collectedYear", 5);
        collectedYearBuilder.id(26, 1477086127168184290L);
        collectedYearBuilder.flags(4);
        // Closes the entity so that build() below serialises a finished entity description.
        entityBuilder0.entityDone();

        // The returned bytes are handed straight to the BoxStoreBuilder constructor in builder().
        return modelBuilder.build();
    }
}
