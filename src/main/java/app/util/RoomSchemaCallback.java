/*
 * Defines the SQLite schema behind a Room database and checks an existing database file against
 * it. Room's open helper calls into this delegate. createAllTables builds 31 tables and 17 unique
 * indexes, then writes an identity hash into room_master_table. dropAllTables removes those same
 * 31 tables, and onValidateSchema rebuilds the expected TableInfo of each table and compares it
 * with what TableInfo.read finds, stopping at the first difference. onCreate and onOpen hand off
 * to the database object kept by the constructor, and onPreMigrate clears FTS sync triggers before
 * migrations. The CREATE statements and the validation blocks describe the same tables, so any
 * change to a column, type, nullability or index has to be made in both places.
 */
package app.util;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.velrolia.ewallet.AppDatabase_Impl;

/**
 * A Room open-helper delegate with no mutable state. Its only field is the final database
 * reference, so each callback depends only on the db it is handed and on that reference.
 */
public class RoomSchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Receives the onCreate and onOpen callbacks. It is set once in the constructor and, being
     * final, is never reassigned. It is public, so other code can reach the same database object
     * through this delegate.
     */
    public final AppDatabase_Impl database;

    /**
     * The version goes straight to RoomOpenHelper.Delegate and is not read again in this class.
     * The database reference is stored after super so that the callbacks can use it. A null
     * database is accepted here and only fails when onCreate or onOpen dereferences it.
     */
    public RoomSchemaCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates every table and index, then records the schema identity hash.
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Each table uses CREATE TABLE IF NOT EXISTS, so running this against a file that already
        // has saved_users leaves that table untouched even if its columns differ; only
        // onValidateSchema would notice. The id column is INTEGER PRIMARY KEY AUTOINCREMENT, which
        // makes it SQLite's rowid alias. An insert that omits id gets the next value, and
        // AUTOINCREMENT never hands out a deleted highest id again: with rows 1, 2 and 3, deleting
        // 3 still gives 4 to the next insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `saved_users` (`noHp` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `accessKey` TEXT, `secretKey` TEXT, `lastLogin` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLoggedIn` INTEGER NOT NULL)");
        // Unique on noHp: a second saved_users row with the same noHp fails with a constraint
        // error unless the insert statement picks another conflict policy. The index has to be
        // created after its table, because CREATE INDEX on a table that does not exist yet fails.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_saved_users_noHp` ON `saved_users` (`noHp`)");
        // Same idea as saved_users, but avatar and status are nullable here. Apart from the
        // generated id, only name and noHp must be non-null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `simple_users` (`name` TEXT NOT NULL, `avatar` TEXT, `noHp` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` TEXT)");
        // A second, independent uniqueness rule on noHp, this one for simple_users; a noHp value
        // may appear once in saved_users and once here without conflict, because each index covers
        // only its own table.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_simple_users_noHp` ON `simple_users` (`noHp`)");
        // Besides the generated id, only noHp and name are NOT NULL; the other ten columns accept
        // null, and the matching Column entries in onValidateSchema pass false for notNull on
        // exactly those ten.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`noHp` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT, `status` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `birthDate` TEXT, `birthPlace` TEXT, `gender` TEXT, `state` TEXT, `city` TEXT, `address` TEXT, `zipCode` TEXT, `country` TEXT)");
        // users also gets a unique noHp index, so this table holds at most one row per noHp value,
        // as saved_users and simple_users do.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_noHp` ON `users` (`noHp`)");
        // Unlike most tables here, the key is a TEXT id in a table-level PRIMARY KEY clause with
        // no AUTOINCREMENT, so the inserting code must supply the id, and a repeated id violates
        // the key. There is no separate index, and the BankAccount validation block expects an
        // empty index set to match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BankAccount` (`id` TEXT NOT NULL, `noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `bankId` TEXT NOT NULL, `namaBank` TEXT NOT NULL, `kodeBI` TEXT, `kodeSWIFT` TEXT, `verified` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DebitAccount` (`noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `bankId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kodeBI` TEXT, `kodeSWIFT` TEXT, `verified` INTEGER, `pin` TEXT)");
        // balance and pointBalance are REAL, so SQLite stores them as 8-byte floating-point
        // values; a value such as 0.1 is kept as the nearest binary double, not as an exact
        // decimal.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WalletAccount` (`noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `walletId` TEXT NOT NULL, `balance` REAL NOT NULL, `pinStatus` INTEGER NOT NULL, `pointBalance` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // walletId must be unique across WalletAccount rows, while noHp has no index here, so one
        // noHp can appear on several wallet rows as long as each has a different walletId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WalletAccount_walletId` ON `WalletAccount` (`walletId`)");
        // Another TEXT-keyed table with no AUTOINCREMENT. Here verified is NOT NULL, unlike the
        // nullable verified columns of BankAccount and DebitAccount, and onValidateSchema mirrors
        // that difference by passing true for this table and false for the other two.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CreditCardAccount` (`id` TEXT NOT NULL, `noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `ccId` TEXT NOT NULL, `issuerId` INTEGER, `issuerName` TEXT, `userProfileId` TEXT NOT NULL, `userProfileName` TEXT NOT NULL, `cardName` TEXT, `cardNumber` TEXT NOT NULL, `expiredDate` TEXT NOT NULL, `cvv` TEXT, `verifyCode` TEXT NOT NULL, `verified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // invoices has no index besides its generated key, so queries that filter on invoiceId or
        // transactionNo cannot use one. transactionDate is stored as INTEGER and totalAmount as
        // REAL, and both are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`invoiceId` TEXT NOT NULL, `transactionDate` INTEGER NOT NULL, `transactionNo` TEXT, `transactionType` TEXT NOT NULL, `paymentOptionName` TEXT, `status` TEXT NOT NULL, `userName` TEXT NOT NULL, `userPhone` TEXT NOT NULL, `userId` TEXT, `totalAmount` REAL NOT NULL, `merchantTransactionNumber` TEXT, `merchantName` TEXT, `merchantId` TEXT, `storeName` TEXT, `storeId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // catalogues stores merchantId and storeId as INTEGER while pointId is TEXT. The next
        // statement makes storeId unique, and since storeId is also NOT NULL, at most one
        // catalogue row can exist per storeId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalogues` (`updatedTime` TEXT NOT NULL, `merchantId` INTEGER NOT NULL, `storeName` TEXT NOT NULL, `storeAddress` TEXT, `storeLogo` TEXT, `storeBanner` TEXT, `storePhone` TEXT NOT NULL, `qr` TEXT, `storeId` INTEGER NOT NULL, `pointId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Being unique, this index also lets lookups by storeId in catalogues avoid a full table
        // scan.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_catalogues_storeId` ON `catalogues` (`storeId`)");
        // catalog_categories and store_point carry catalogId but declare no FOREIGN KEY, so SQLite
        // does not check that the value exists anywhere else. Their validation blocks expect empty
        // foreign-key sets to match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_categories` (`catalogId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `label` TEXT NOT NULL, `orderNo` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // qrPointId is TEXT while pointId here is INTEGER; in catalogues and catalog_products
        // pointId is TEXT, so the same column name carries different storage types in different
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `store_point` (`catalogId` INTEGER NOT NULL, `qrPointId` TEXT NOT NULL, `pointId` INTEGER NOT NULL, `label` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // sold, stock, description, orderNo and image are nullable and every other column is NOT
        // NULL, matching notNull true in the catalog_products validation block.
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_products` (`pointId` TEXT NOT NULL, `stoteId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `status` INTEGER NOT NULL, `sold` INTEGER, `stock` INTEGER, `description` TEXT, `orderNo` INTEGER, `image` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // product_pos keeps storeId as TEXT, whereas catalogues, carts and store_point use
        // INTEGER. unlimited is a required INTEGER, and stock may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `product_pos` (`pointId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `name` TEXT NOT NULL, `sellingPrice` REAL NOT NULL, `description` TEXT, `unlimited` INTEGER NOT NULL, `stock` INTEGER, `image` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // category_pos has three required data columns and no index beyond its generated id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `category_pos` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // stores requires every column except qrPoint. storeId is a TEXT value made unique by the
        // index created next.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stores` (`storeInfoId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `email` TEXT NOT NULL, `logo` TEXT NOT NULL, `banner` TEXT NOT NULL, `type` TEXT NOT NULL, `phone` TEXT NOT NULL, `qr` TEXT NOT NULL, `qrPoint` TEXT, `autoConfirm` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A uniqueness rule on the TEXT storeId; onValidateSchema expects it under exactly the
        // name index_stores_storeId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stores_storeId` ON `stores` (`storeId`)");
        // storeinfo is keyed by the TEXT storeInfoId, and the following statement also builds a
        // named unique index on that same column. onValidateSchema expects both the primary-key
        // position and that named index, so dropping the CREATE INDEX from this method would make
        // validation of a new file fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `storeinfo` (`storeInfoId` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `address` TEXT NOT NULL, `active` INTEGER NOT NULL, `idType` TEXT NOT NULL, `idNo` TEXT NOT NULL, `role` INTEGER, `connectId` TEXT, `avatar` TEXT, `level` INTEGER NOT NULL, `qr` TEXT NOT NULL, `merchantId` TEXT NOT NULL, PRIMARY KEY(`storeInfoId`))");
        // The named index on the key column is part of the expected schema and is checked by name
        // in the storeinfo validation block.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_storeinfo_storeInfoId` ON `storeinfo` (`storeInfoId`)");
        // beacons uses storeId as a TEXT primary key, so the file holds at most one beacon row per
        // storeId. major, minor, rssi, battery and txPower are all required INTEGER columns, and
        // uuid and mac are required TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `beacons` (`storeId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `battery` INTEGER NOT NULL, `mac` TEXT NOT NULL, `txPower` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
        // As with storeinfo, the key column also gets a named unique index, which the beacons
        // validation block expects by name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_beacons_storeId` ON `beacons` (`storeId`)");
        // carts identifies a line by the three columns storeId, categoryId and productId, through
        // the unique index below. quantity and price are required, and note may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `carts` (`pointId` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `note` TEXT, `price` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A composite unique index. A row with storeId 5, categoryId 2 and productId 9 conflicts
        // with any other row whose three values are all equal, while storeId 5, categoryId 3,
        // productId 9 is accepted because one part differs. The column order written here must
        // match the list given to TableInfo.Index in onValidateSchema.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_carts_storeId_categoryId_productId` ON `carts` (`storeId`, `categoryId`, `productId`)");
        // table is an SQL keyword, so the backtick quoting around that column name is required;
        // unquoted, this CREATE statement would not parse. Any other SQL statement that names this
        // column has to quote it the same way.
        db.execSQL("CREATE TABLE IF NOT EXISTS `carts_pos` (`pointId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `note` TEXT, `price` REAL NOT NULL, `date` TEXT NOT NULL, `time` INTEGER NOT NULL, `table` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `storeName` TEXT NOT NULL, `userName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This uniqueness key adds pointId to the carts trio, so the same product in the same
        // store and category may appear once for each distinct pointId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_carts_pos_storeId_categoryId_productId_pointId` ON `carts_pos` (`storeId`, `categoryId`, `productId`, `pointId`)");
        // configs holds one row per noHp through the unique index that follows. Every column is
        // NOT NULL, so an insert must supply all eleven data values, including the key-name and
        // encrypted text fields; only id may be left out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `configs` (`noHp` TEXT NOT NULL, `isUsingFingerprintForPin` INTEGER NOT NULL, `fingerprintForPinKeyName` TEXT NOT NULL, `isUsingFingerprintForPassword` INTEGER NOT NULL, `fingerprintForPasswordKeyName` TEXT NOT NULL, `isUsingScreenLock` INTEGER NOT NULL, `isPinHasBeenSet` INTEGER NOT NULL, `encryptedPassword` TEXT NOT NULL, `encryptedPin` TEXT NOT NULL, `isAlwaysShowDialogFingerPrintHomePage` INTEGER NOT NULL, `secretKey` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // With noHp unique, at most one configs row exists per noHp.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_configs_noHp` ON `configs` (`noHp`)");
        // orders pairs a unique transactionNo with a single required TEXT data column, so the rest
        // of an order is kept in that one string rather than spread over columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`transactionNo` TEXT NOT NULL, `data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The transactionNo index makes a second orders row with the same transactionNo fail under
        // the default conflict policy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_transactionNo` ON `orders` (`transactionNo`)");
        // entryTime and updatedTime are REAL here, whereas catalogues.updatedTime is TEXT.
        // discountAmount and additionalFee are INTEGER while the other amounts are REAL, and the
        // validation block checks those exact types.
        db.execSQL("CREATE TABLE IF NOT EXISTS `order_detail` (`entryTime` REAL NOT NULL, `updatedTime` REAL NOT NULL, `orderId` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `amountBeforeFeeAndDiscount` REAL NOT NULL, `amountBeforeFee` REAL NOT NULL, `customerName` TEXT, `customerPhone` TEXT, `state` INTEGER NOT NULL, `status` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `pointId` INTEGER NOT NULL, `discountAmount` INTEGER NOT NULL, `additionalFee` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // orderId is unique, so order_detail holds at most one row per orderId. This index is
        // separate from the generated id key.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_order_detail_orderId` ON `order_detail` (`orderId`)");
        // sub_order rows are unique by subOrderId. orderId has no index and no foreign key, so
        // several sub_order rows can share one orderId and nothing links it to order_detail at the
        // database level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_order` (`subOrderId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `state` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `amountBeforeDiscount` REAL NOT NULL, `discount` REAL NOT NULL, `number` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This index is the only uniqueness rule on sub_order apart from the generated id.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sub_order_subOrderId` ON `sub_order` (`subOrderId`)");
        // sub_order_item has no unique index, so the same itemId or subOrderId can occur in many
        // rows. Every column is NOT NULL, including notes and description.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_order_item` (`itemId` TEXT NOT NULL, `subOrderId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `priceBeforeDiscount` REAL NOT NULL, `price` REAL NOT NULL, `quantity` INTEGER NOT NULL, `itemState` INTEGER NOT NULL, `notes` TEXT NOT NULL, `approvedQuantity` INTEGER NOT NULL, `rejectedQuantity` INTEGER NOT NULL, `status` INTEGER NOT NULL, `description` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // appVersion stores createDate as REAL and its flags mandatory and needUpdate as required
        // INTEGER columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `appVersion` (`appVersion` INTEGER NOT NULL, `createDate` REAL NOT NULL, `description` TEXT NOT NULL, `downloadLink` TEXT NOT NULL, `mandatory` INTEGER NOT NULL, `needUpdate` INTEGER NOT NULL, `os` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // appVersion also gets a named unique index on its id column. onValidateSchema expects
        // index_appVersion_id by name, so this statement and that check must stay in step.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_appVersion_id` ON `appVersion` (`id`)");
        // notifications is keyed by a TEXT id that the inserting code must supply; reffId is the
        // only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`reffId` TEXT, `noHp` TEXT NOT NULL, `read` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `stamp` INTEGER NOT NULL, `url` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // pendingPage has five required TEXT fields and a generated id, with no index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pendingPage` (`reffId` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `variantId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // favorite_ppob is the widest table, with twenty data columns, all NOT NULL, plus the
        // generated id. Both underscore names (kode_produk, no_hp) and camelCase names appear, and
        // validation must use exactly the same spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_ppob` (`pin` TEXT NOT NULL, `merchantId` INTEGER NOT NULL, `transactionType` TEXT NOT NULL, `paymentOptionName` TEXT NOT NULL, `idpel` TEXT NOT NULL, `kode_produk` TEXT NOT NULL, `namaProduk` TEXT NOT NULL, `amount` REAL NOT NULL, `totalAmount` REAL NOT NULL, `adminFee` REAL NOT NULL, `ref2` TEXT NOT NULL, `ppobType` TEXT NOT NULL, `periode` TEXT NOT NULL, `no_hp` TEXT NOT NULL, `transactionID` TEXT NOT NULL, `userId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `timeStamp` TEXT NOT NULL, `kodeProduk2` TEXT NOT NULL, `namaProduk2` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // pop_up_info stores a required popUpId and type; the next statement allows only one row
        // per popUpId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pop_up_info` (`popUpId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A popUpId that is already stored cannot be inserted again under the default conflict
        // policy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pop_up_info_popUpId` ON `pop_up_info` (`popUpId`)");
        // dbConfig has a single required TEXT column besides id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dbConfig` (`update1` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Like appVersion, dbConfig carries a named unique index on id, which its validation block
        // checks by name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_dbConfig_id` ON `dbConfig` (`id`)");
        // pendingCart groups lines by pendingId with no index or uniqueness rule, so the schema
        // allows the same product to appear several times under one pendingId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pendingCart` (`pendingId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `sellingPrice` REAL NOT NULL, `categoryId` INTEGER NOT NULL, `note` TEXT NOT NULL, `qty` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table is created after the app tables and is not listed in dropAllTables, so
        // it survives a drop. IF NOT EXISTS lets a later createAllTables reuse it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row: running createAllTables twice
        // overwrites that row instead of adding another. The quoted hash string is written as
        // given; it is not computed in this class.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '205d017d2ef8996055972b66a57b0049')");
    }

    /**
     * Drops the same 31 tables that createAllTables creates, in the same order. SQLite removes
     * each table's indexes along with it, so no DROP INDEX statements are needed. IF EXISTS turns
     * each statement into a no-op when the table is absent, so this can run on a partly built
     * file.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // room_master_table is not among the dropped tables, so its identity row stays and
        // createAllTables later replaces it in place.
        db.execSQL("DROP TABLE IF EXISTS `saved_users`");
        db.execSQL("DROP TABLE IF EXISTS `simple_users`");
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `BankAccount`");
        db.execSQL("DROP TABLE IF EXISTS `DebitAccount`");
        db.execSQL("DROP TABLE IF EXISTS `WalletAccount`");
        db.execSQL("DROP TABLE IF EXISTS `CreditCardAccount`");
        db.execSQL("DROP TABLE IF EXISTS `invoices`");
        db.execSQL("DROP TABLE IF EXISTS `catalogues`");
        db.execSQL("DROP TABLE IF EXISTS `catalog_categories`");
        db.execSQL("DROP TABLE IF EXISTS `store_point`");
        db.execSQL("DROP TABLE IF EXISTS `catalog_products`");
        db.execSQL("DROP TABLE IF EXISTS `product_pos`");
        db.execSQL("DROP TABLE IF EXISTS `category_pos`");
        db.execSQL("DROP TABLE IF EXISTS `stores`");
        db.execSQL("DROP TABLE IF EXISTS `storeinfo`");
        db.execSQL("DROP TABLE IF EXISTS `beacons`");
        db.execSQL("DROP TABLE IF EXISTS `carts`");
        db.execSQL("DROP TABLE IF EXISTS `carts_pos`");
        db.execSQL("DROP TABLE IF EXISTS `configs`");
        db.execSQL("DROP TABLE IF EXISTS `orders`");
        db.execSQL("DROP TABLE IF EXISTS `order_detail`");
        db.execSQL("DROP TABLE IF EXISTS `sub_order`");
        db.execSQL("DROP TABLE IF EXISTS `sub_order_item`");
        db.execSQL("DROP TABLE IF EXISTS `appVersion`");
        db.execSQL("DROP TABLE IF EXISTS `notifications`");
        db.execSQL("DROP TABLE IF EXISTS `pendingPage`");
        db.execSQL("DROP TABLE IF EXISTS `favorite_ppob`");
        db.execSQL("DROP TABLE IF EXISTS `pop_up_info`");
        db.execSQL("DROP TABLE IF EXISTS `dbConfig`");
        // pendingCart is the last entry. A table added to createAllTables also needs a DROP here,
        // or it would remain after a drop-and-recreate cycle.
        db.execSQL("DROP TABLE IF EXISTS `pendingCart`");
    }

    /**
     * Room calls this when the database file is first created, after createAllTables has run.
     * Nothing is done here beyond passing db to the database object's dispatchCreate.
     */
    @Override
    protected void onCreate(SupportSQLiteDatabase db) {
        database.dispatchCreate(db);
    }

    /**
     * Called when the database is opened. The same db goes to dispatchOpen, so open-time work
     * lives with the database object, not in this delegate.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.dispatchOpen(db);
    }

    /**
     * Runs before migration steps; the library call removes Room's FTS sync triggers from db
     * before any migration code touches the tables.
     */
    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Nothing is done after a migration finishes; checking the migrated tables happens in
     * onValidateSchema.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    // Compares each table found in the database with the expected schema.
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each table block follows one pattern: a map from column name to TableInfo.Column, an
        // empty foreign-key set, an index set, then a comparison. The Column arguments are name,
        // type, notNull, primary-key position and default. For example, id INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL becomes ("id", "INTEGER", true, 1, null, ...) and a plain
        // accessKey TEXT becomes ("accessKey", "TEXT", false, 0, null, ...). The size hint, 8
        // here, equals the number of columns put in.
        final HashMap<String, TableInfo.Column> _columnsSavedUser = new HashMap<>(8);
        // The default argument is null on every column because no CREATE statement in
        // createAllTables has a DEFAULT clause.
        _columnsSavedUser.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("accessKey", new TableInfo.Column("accessKey", "TEXT", false, 0, null, 1));
        _columnsSavedUser.put("secretKey", new TableInfo.Column("secretKey", "TEXT", false, 0, null, 1));
        _columnsSavedUser.put("lastLogin", new TableInfo.Column("lastLogin", "INTEGER", true, 0, null, 1));
        // Primary-key position 1 marks id as the first and only key column; every other column in
        // this map passes 0.
        _columnsSavedUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSavedUser.put("isLoggedIn", new TableInfo.Column("isLoggedIn", "INTEGER", true, 0, null, 1));
        // The foreign-key set stays empty because no CREATE TABLE statement in createAllTables
        // declares a FOREIGN KEY. Adding one to the DDL without adding it here would make equals
        // fail.
        final HashSet _foreignKeysSavedUser = new HashSet<>(0);
        // Holds one entry for each CREATE UNIQUE INDEX on this table: its name, the unique flag
        // true, and the indexed columns in DDL order.
        final HashSet<TableInfo.Index> _indicesSavedUser = new HashSet<>(1);
        // The name must match the DDL exactly, because indexes are compared by name as well as by
        // columns and uniqueness.
        _indicesSavedUser.add(new TableInfo.Index("index_saved_users_noHp", true, Arrays.asList("noHp")));
        // TableInfo bundles the table name with the three collections; this is the expected side
        // of the comparison.
        final TableInfo _infoSavedUser = new TableInfo("saved_users", _columnsSavedUser, _foreignKeysSavedUser, _indicesSavedUser);
        // The expected value is built from the table name and the three collections above. The
        // value it is compared with is what TableInfo.read returns for db and the same table name.
        final TableInfo _existingSavedUser = TableInfo.read(db, "saved_users");
        // A mismatch returns at once with valid set to false, so later tables are not examined in
        // that call and only the first differing table is reported.
        if (!_infoSavedUser.equals(_existingSavedUser)) {
            // The failure message names the table and a model class, then prints the expected and
            // found TableInfo one after the other, so the difference can be read off by comparing
            // the two dumps.
            return new RoomOpenHelper.ValidationResult(false, "saved_users(net.velrolia.ewallet.model.SavedUser).\n"
                    + " Expected:\n" + _infoSavedUser + "\n"
                    + " Found:\n" + _existingSavedUser);
        }
        // simple_users block: five columns with size hint 5. avatar and status pass false for
        // notNull to mirror their nullable DDL, and there is one unique index on noHp.
        final HashMap<String, TableInfo.Column> _columnsSimpleUserInfo = new HashMap<>(5);
        _columnsSimpleUserInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSimpleUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsSimpleUserInfo.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsSimpleUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSimpleUserInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSimpleUserInfo = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSimpleUserInfo = new HashSet<>(1);
        _indicesSimpleUserInfo.add(new TableInfo.Index("index_simple_users_noHp", true, Arrays.asList("noHp")));
        final TableInfo _infoSimpleUserInfo = new TableInfo("simple_users", _columnsSimpleUserInfo, _foreignKeysSimpleUserInfo, _indicesSimpleUserInfo);
        // Reading simple_users only happens if saved_users matched, since the earlier mismatch
        // check returns first.
        final TableInfo _existingSimpleUserInfo = TableInfo.read(db, "simple_users");
        if (!_infoSimpleUserInfo.equals(_existingSimpleUserInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "simple_users(net.velrolia.ewallet.model.SimpleUserInfo).\n"
                    + " Expected:\n" + _infoSimpleUserInfo + "\n"
                    + " Found:\n" + _existingSimpleUserInfo);
        }
        // users block: thirteen columns, of which only noHp, name and the id key pass true for
        // notNull, matching the DDL where the other ten lack NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(13);
        _columnsUser.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUser.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0, null, 1));
        _columnsUser.put("birthPlace", new TableInfo.Column("birthPlace", "TEXT", false, 0, null, 1));
        _columnsUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
        _columnsUser.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsUser.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsUser.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, 1));
        _columnsUser.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUser = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<>(1);
        _indicesUser.add(new TableInfo.Index("index_users_noHp", true, Arrays.asList("noHp")));
        final TableInfo _infoUser = new TableInfo("users", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "users");
        if (!_infoUser.equals(_existingUser)) {
            return new RoomOpenHelper.ValidationResult(false, "users(net.velrolia.ewallet.model.User).\n"
                    + " Expected:\n" + _infoUser + "\n"
                    + " Found:\n" + _existingUser);
        }
        // BankAccount's id is TEXT with primary-key position 1, so the type string here must be
        // TEXT; INTEGER would not match what TableInfo.read finds for the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBankAccount = new HashMap<>(9);
        _columnsBankAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBankAccount.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("noRekening", new TableInfo.Column("noRekening", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("namaRekening", new TableInfo.Column("namaRekening", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("bankId", new TableInfo.Column("bankId", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("namaBank", new TableInfo.Column("namaBank", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("kodeBI", new TableInfo.Column("kodeBI", "TEXT", false, 0, null, 1));
        _columnsBankAccount.put("kodeSWIFT", new TableInfo.Column("kodeSWIFT", "TEXT", false, 0, null, 1));
        // verified passes false for notNull because the BankAccount DDL declares it without NOT
        // NULL.
        _columnsBankAccount.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysBankAccount = new HashSet<>(0);
        // An empty index set with size hint 0: BankAccount has no CREATE INDEX, so the comparison
        // expects none in the file either.
        final HashSet<TableInfo.Index> _indicesBankAccount = new HashSet<>(0);
        final TableInfo _infoBankAccount = new TableInfo("BankAccount", _columnsBankAccount, _foreignKeysBankAccount, _indicesBankAccount);
        final TableInfo _existingBankAccount = TableInfo.read(db, "BankAccount");
        if (!_infoBankAccount.equals(_existingBankAccount)) {
            return new RoomOpenHelper.ValidationResult(false, "BankAccount(net.velrolia.ewallet.model.BankAccount).\n"
                    + " Expected:\n" + _infoBankAccount + "\n"
                    + " Found:\n" + _existingBankAccount);
        }
        // DebitAccount block. Although id is put in the middle of the map, HashMap order does not
        // matter, because columns are matched by name and not by their position in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsDebitAccount = new HashMap<>(9);
        _columnsDebitAccount.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("noRekening", new TableInfo.Column("noRekening", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("namaRekening", new TableInfo.Column("namaRekening", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("bankId", new TableInfo.Column("bankId", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDebitAccount.put("kodeBI", new TableInfo.Column("kodeBI", "TEXT", false, 0, null, 1));
        _columnsDebitAccount.put("kodeSWIFT", new TableInfo.Column("kodeSWIFT", "TEXT", false, 0, null, 1));
        _columnsDebitAccount.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0, null, 1));
        _columnsDebitAccount.put("pin", new TableInfo.Column("pin", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDebitAccount = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDebitAccount = new HashSet<>(0);
        final TableInfo _infoDebitAccount = new TableInfo("DebitAccount", _columnsDebitAccount, _foreignKeysDebitAccount, _indicesDebitAccount);
        final TableInfo _existingDebitAccount = TableInfo.read(db, "DebitAccount");
        if (!_infoDebitAccount.equals(_existingDebitAccount)) {
            return new RoomOpenHelper.ValidationResult(false, "DebitAccount(net.velrolia.ewallet.model.DebitAccount).\n"
                    + " Expected:\n" + _infoDebitAccount + "\n"
                    + " Found:\n" + _existingDebitAccount);
        }
        // WalletAccount block: balance and pointBalance are checked as REAL and NOT NULL, and the
        // only expected index is the unique one on walletId.
        final HashMap<String, TableInfo.Column> _columnsWalletAccount = new HashMap<>(8);
        _columnsWalletAccount.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("noRekening", new TableInfo.Column("noRekening", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("namaRekening", new TableInfo.Column("namaRekening", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("walletId", new TableInfo.Column("walletId", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, 1));
        _columnsWalletAccount.put("pinStatus", new TableInfo.Column("pinStatus", "INTEGER", true, 0, null, 1));
        _columnsWalletAccount.put("pointBalance", new TableInfo.Column("pointBalance", "REAL", true, 0, null, 1));
        _columnsWalletAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysWalletAccount = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesWalletAccount = new HashSet<>(1);
        // Single-column unique index on walletId, under the same name as in the DDL.
        _indicesWalletAccount.add(new TableInfo.Index("index_WalletAccount_walletId", true, Arrays.asList("walletId")));
        final TableInfo _infoWalletAccount = new TableInfo("WalletAccount", _columnsWalletAccount, _foreignKeysWalletAccount, _indicesWalletAccount);
        final TableInfo _existingWalletAccount = TableInfo.read(db, "WalletAccount");
        if (!_infoWalletAccount.equals(_existingWalletAccount)) {
            return new RoomOpenHelper.ValidationResult(false, "WalletAccount(net.velrolia.ewallet.model.WalletAccount).\n"
                    + " Expected:\n" + _infoWalletAccount + "\n"
                    + " Found:\n" + _existingWalletAccount);
        }
        // CreditCardAccount block: fifteen columns with a TEXT id key and no indexes.
        final HashMap<String, TableInfo.Column> _columnsCreditCardAccount = new HashMap<>(15);
        _columnsCreditCardAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCreditCardAccount.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("noRekening", new TableInfo.Column("noRekening", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("namaRekening", new TableInfo.Column("namaRekening", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("ccId", new TableInfo.Column("ccId", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("issuerId", new TableInfo.Column("issuerId", "INTEGER", false, 0, null, 1));
        _columnsCreditCardAccount.put("issuerName", new TableInfo.Column("issuerName", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("userProfileId", new TableInfo.Column("userProfileId", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("userProfileName", new TableInfo.Column("userProfileName", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("cardName", new TableInfo.Column("cardName", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("cardNumber", new TableInfo.Column("cardNumber", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("expiredDate", new TableInfo.Column("expiredDate", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("cvv", new TableInfo.Column("cvv", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("verifyCode", new TableInfo.Column("verifyCode", "TEXT", true, 0, null, 1));
        // verified passes true for notNull here, unlike the BankAccount and DebitAccount blocks,
        // because this table's DDL declares it NOT NULL.
        _columnsCreditCardAccount.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCreditCardAccount = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCreditCardAccount = new HashSet<>(0);
        final TableInfo _infoCreditCardAccount = new TableInfo("CreditCardAccount", _columnsCreditCardAccount, _foreignKeysCreditCardAccount, _indicesCreditCardAccount);
        final TableInfo _existingCreditCardAccount = TableInfo.read(db, "CreditCardAccount");
        if (!_infoCreditCardAccount.equals(_existingCreditCardAccount)) {
            return new RoomOpenHelper.ValidationResult(false, "CreditCardAccount(net.velrolia.ewallet.model.CreditCardAccount).\n"
                    + " Expected:\n" + _infoCreditCardAccount + "\n"
                    + " Found:\n" + _existingCreditCardAccount);
        }
        // invoices block: sixteen columns, ending with the INTEGER id key as in the DDL, and an
        // empty index set.
        final HashMap<String, TableInfo.Column> _columnsInvoice = new HashMap<>(16);
        _columnsInvoice.put("invoiceId", new TableInfo.Column("invoiceId", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("transactionDate", new TableInfo.Column("transactionDate", "INTEGER", true, 0, null, 1));
        _columnsInvoice.put("transactionNo", new TableInfo.Column("transactionNo", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("transactionType", new TableInfo.Column("transactionType", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("paymentOptionName", new TableInfo.Column("paymentOptionName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userPhone", new TableInfo.Column("userPhone", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
        _columnsInvoice.put("merchantTransactionNumber", new TableInfo.Column("merchantTransactionNumber", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("merchantId", new TableInfo.Column("merchantId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("storeName", new TableInfo.Column("storeName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("storeId", new TableInfo.Column("storeId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysInvoice = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesInvoice = new HashSet<>(0);
        final TableInfo _infoInvoice = new TableInfo("invoices", _columnsInvoice, _foreignKeysInvoice, _indicesInvoice);
        final TableInfo _existingInvoice = TableInfo.read(db, "invoices");
        if (!_infoInvoice.equals(_existingInvoice)) {
            return new RoomOpenHelper.ValidationResult(false, "invoices(net.velrolia.ewallet.model.Invoice).\n"
                    + " Expected:\n" + _infoInvoice + "\n"
                    + " Found:\n" + _existingInvoice);
        }
        // catalogues block: merchantId and storeId are INTEGER, pointId is TEXT, and the unique
        // index on storeId is expected.
        final HashMap<String, TableInfo.Column> _columnsCatalog = new HashMap<>(11);
        _columnsCatalog.put("updatedTime", new TableInfo.Column("updatedTime", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("merchantId", new TableInfo.Column("merchantId", "INTEGER", true, 0, null, 1));
        _columnsCatalog.put("storeName", new TableInfo.Column("storeName", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("storeAddress", new TableInfo.Column("storeAddress", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeLogo", new TableInfo.Column("storeLogo", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeBanner", new TableInfo.Column("storeBanner", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storePhone", new TableInfo.Column("storePhone", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("qr", new TableInfo.Column("qr", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeId", new TableInfo.Column("storeId", "INTEGER", true, 0, null, 1));
        _columnsCatalog.put("pointId", new TableInfo.Column("pointId", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalog = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCatalog = new HashSet<>(1);
        // The expected index name and column must equal those in the CREATE UNIQUE INDEX for
        // catalogues.
        _indicesCatalog.add(new TableInfo.Index("index_catalogues_storeId", true, Arrays.asList("storeId")));
        final TableInfo _infoCatalog = new TableInfo("catalogues", _columnsCatalog, _foreignKeysCatalog, _indicesCatalog);
        final TableInfo _existingCatalog = TableInfo.read(db, "catalogues");
        if (!_infoCatalog.equals(_existingCatalog)) {
            return new RoomOpenHelper.ValidationResult(false, "catalogues(net.velrolia.ewallet.model.Catalog).\n"
                    + " Expected:\n" + _infoCatalog + "\n"
                    + " Found:\n" + _existingCatalog);
        }
        // catalog_categories block: orderNo is the only nullable column, and neither indexes nor
        // foreign keys are expected.
        final HashMap<String, TableInfo.Column> _columnsCatalogCategory = new HashMap<>(5);
        _columnsCatalogCategory.put("catalogId", new TableInfo.Column("catalogId", "INTEGER", true, 0, null, 1));
        _columnsCatalogCategory.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCatalogCategory.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsCatalogCategory.put("orderNo", new TableInfo.Column("orderNo", "INTEGER", false, 0, null, 1));
        _columnsCatalogCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalogCategory = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCatalogCategory = new HashSet<>(0);
        final TableInfo _infoCatalogCategory = new TableInfo("catalog_categories", _columnsCatalogCategory, _foreignKeysCatalogCategory, _indicesCatalogCategory);
        final TableInfo _existingCatalogCategory = TableInfo.read(db, "catalog_categories");
        if (!_infoCatalogCategory.equals(_existingCatalogCategory)) {
            return new RoomOpenHelper.ValidationResult(false, "catalog_categories(net.velrolia.ewallet.model.CatalogCategory).\n"
                    + " Expected:\n" + _infoCatalogCategory + "\n"
                    + " Found:\n" + _existingCatalogCategory);
        }
        // store_point block: the TEXT qrPointId and the INTEGER pointId are checked separately,
        // both NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStorePoint = new HashMap<>(6);
        _columnsStorePoint.put("catalogId", new TableInfo.Column("catalogId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("qrPointId", new TableInfo.Column("qrPointId", "TEXT", true, 0, null, 1));
        _columnsStorePoint.put("pointId", new TableInfo.Column("pointId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsStorePoint.put("storeId", new TableInfo.Column("storeId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysStorePoint = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesStorePoint = new HashSet<>(0);
        final TableInfo _infoStorePoint = new TableInfo("store_point", _columnsStorePoint, _foreignKeysStorePoint, _indicesStorePoint);
        final TableInfo _existingStorePoint = TableInfo.read(db, "store_point");
        if (!_infoStorePoint.equals(_existingStorePoint)) {
            return new RoomOpenHelper.ValidationResult(false, "store_point(net.velrolia.ewallet.model.StorePoint).\n"
                    + " Expected:\n" + _infoStorePoint + "\n"
                    + " Found:\n" + _existingStorePoint);
        }
        // catalog_products block: thirteen columns, five of them nullable (sold, stock,
        // description, orderNo, image), matched against the DDL by name.
        final HashMap<String, TableInfo.Column> _columnsCatalogProduct = new HashMap<>(13);
        _columnsCatalogProduct.put("pointId", new TableInfo.Column("pointId", "TEXT", true, 0, null, 1));
        _columnsCatalogProduct.put("stoteId", new TableInfo.Column("stoteId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCatalogProduct.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsCatalogProduct.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("sold", new TableInfo.Column("sold", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("stock", new TableInfo.Column("stock", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsCatalogProduct.put("orderNo", new TableInfo.Column("orderNo", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsCatalogProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalogProduct = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCatalogProduct = new HashSet<>(0);
        final TableInfo _infoCatalogProduct = new TableInfo("catalog_products", _columnsCatalogProduct, _foreignKeysCatalogProduct, _indicesCatalogProduct);
        final TableInfo _existingCatalogProduct = TableInfo.read(db, "catalog_products");
        if (!_infoCatalogProduct.equals(_existingCatalogProduct)) {
            return new RoomOpenHelper.ValidationResult(false, "catalog_products(net.velrolia.ewallet.model.CatalogProduct).\n"
                    + " Expected:\n" + _infoCatalogProduct + "\n"
                    + " Found:\n" + _existingCatalogProduct);
        }
        // product_pos block: storeId is expected as TEXT here, while carts and catalogues use
        // INTEGER for storeId.
        final HashMap<String, TableInfo.Column> _columnsProductPOS = new HashMap<>(11);
        _columnsProductPOS.put("pointId", new TableInfo.Column("pointId", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("sellingPrice", new TableInfo.Column("sellingPrice", "REAL", true, 0, null, 1));
        _columnsProductPOS.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsProductPOS.put("unlimited", new TableInfo.Column("unlimited", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("stock", new TableInfo.Column("stock", "INTEGER", false, 0, null, 1));
        _columnsProductPOS.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsProductPOS.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysProductPOS = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesProductPOS = new HashSet<>(0);
        final TableInfo _infoProductPOS = new TableInfo("product_pos", _columnsProductPOS, _foreignKeysProductPOS, _indicesProductPOS);
        final TableInfo _existingProductPOS = TableInfo.read(db, "product_pos");
        if (!_infoProductPOS.equals(_existingProductPOS)) {
            return new RoomOpenHelper.ValidationResult(false, "product_pos(net.velrolia.ewallet.model.CatalogProductPos).\n"
                    + " Expected:\n" + _infoProductPOS + "\n"
                    + " Found:\n" + _existingProductPOS);
        }
        // category_pos block: four columns, all NOT NULL, with size hint 4.
        final HashMap<String, TableInfo.Column> _columnsCategoryPOS = new HashMap<>(4);
        _columnsCategoryPOS.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCategoryPOS.put("categoryName", new TableInfo.Column("categoryName", "TEXT", true, 0, null, 1));
        _columnsCategoryPOS.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCategoryPOS.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCategoryPOS = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCategoryPOS = new HashSet<>(0);
        final TableInfo _infoCategoryPOS = new TableInfo("category_pos", _columnsCategoryPOS, _foreignKeysCategoryPOS, _indicesCategoryPOS);
        final TableInfo _existingCategoryPOS = TableInfo.read(db, "category_pos");
        if (!_infoCategoryPOS.equals(_existingCategoryPOS)) {
            return new RoomOpenHelper.ValidationResult(false, "category_pos(net.velrolia.ewallet.model.CategoryPos).\n"
                    + " Expected:\n" + _infoCategoryPOS + "\n"
                    + " Found:\n" + _existingCategoryPOS);
        }
        // stores block: qrPoint is the only nullable data column, and the unique index on storeId
        // is expected.
        final HashMap<String, TableInfo.Column> _columnsStore = new HashMap<>(13);
        _columnsStore.put("storeInfoId", new TableInfo.Column("storeInfoId", "TEXT", true, 0, null, 1));
        _columnsStore.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
        _columnsStore.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsStore.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsStore.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsStore.put("logo", new TableInfo.Column("logo", "TEXT", true, 0, null, 1));
        _columnsStore.put("banner", new TableInfo.Column("banner", "TEXT", true, 0, null, 1));
        _columnsStore.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsStore.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        _columnsStore.put("qr", new TableInfo.Column("qr", "TEXT", true, 0, null, 1));
        _columnsStore.put("qrPoint", new TableInfo.Column("qrPoint", "TEXT", false, 0, null, 1));
        _columnsStore.put("autoConfirm", new TableInfo.Column("autoConfirm", "INTEGER", true, 0, null, 1));
        _columnsStore.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysStore = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesStore = new HashSet<>(1);
        // The storeId index for stores, expected as unique on that single column.
        _indicesStore.add(new TableInfo.Index("index_stores_storeId", true, Arrays.asList("storeId")));
        final TableInfo _infoStore = new TableInfo("stores", _columnsStore, _foreignKeysStore, _indicesStore);
        final TableInfo _existingStore = TableInfo.read(db, "stores");
        if (!_infoStore.equals(_existingStore)) {
            return new RoomOpenHelper.ValidationResult(false, "stores(net.velrolia.ewallet.model.Store).\n"
                    + " Expected:\n" + _infoStore + "\n"
                    + " Found:\n" + _existingStore);
        }
        // storeinfo block: storeInfoId is the primary key at position 1 and is also named in
        // index_storeinfo_storeInfoId, so the file must have both the key and the named index.
        final HashMap<String, TableInfo.Column> _columnsStoreInfo = new HashMap<>(14);
        _columnsStoreInfo.put("storeInfoId", new TableInfo.Column("storeInfoId", "TEXT", true, 1, null, 1));
        _columnsStoreInfo.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsStoreInfo.put("idType", new TableInfo.Column("idType", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("idNo", new TableInfo.Column("idNo", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("role", new TableInfo.Column("role", "INTEGER", false, 0, null, 1));
        _columnsStoreInfo.put("connectId", new TableInfo.Column("connectId", "TEXT", false, 0, null, 1));
        _columnsStoreInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsStoreInfo.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
        _columnsStoreInfo.put("qr", new TableInfo.Column("qr", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("merchantId", new TableInfo.Column("merchantId", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysStoreInfo = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesStoreInfo = new HashSet<>(1);
        // The named unique index on the key column; it comes from the explicit CREATE UNIQUE INDEX
        // in createAllTables.
        _indicesStoreInfo.add(new TableInfo.Index("index_storeinfo_storeInfoId", true, Arrays.asList("storeInfoId")));
        final TableInfo _infoStoreInfo = new TableInfo("storeinfo", _columnsStoreInfo, _foreignKeysStoreInfo, _indicesStoreInfo);
        final TableInfo _existingStoreInfo = TableInfo.read(db, "storeinfo");
        if (!_infoStoreInfo.equals(_existingStoreInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "storeinfo(net.velrolia.ewallet.model.StoreInfo).\n"
                    + " Expected:\n" + _infoStoreInfo + "\n"
                    + " Found:\n" + _existingStoreInfo);
        }
        // beacons block: storeId is a TEXT primary key and is also covered by
        // index_beacons_storeId, as in storeinfo.
        final HashMap<String, TableInfo.Column> _columnsBeacon = new HashMap<>(8);
        _columnsBeacon.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, 1));
        _columnsBeacon.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        _columnsBeacon.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("battery", new TableInfo.Column("battery", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, 1));
        _columnsBeacon.put("txPower", new TableInfo.Column("txPower", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBeacon = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesBeacon = new HashSet<>(1);
        // Expected under the same name the DDL uses for the beacons index.
        _indicesBeacon.add(new TableInfo.Index("index_beacons_storeId", true, Arrays.asList("storeId")));
        final TableInfo _infoBeacon = new TableInfo("beacons", _columnsBeacon, _foreignKeysBeacon, _indicesBeacon);
        final TableInfo _existingBeacon = TableInfo.read(db, "beacons");
        if (!_infoBeacon.equals(_existingBeacon)) {
            return new RoomOpenHelper.ValidationResult(false, "beacons(net.velrolia.ewallet.model.Beacon).\n"
                    + " Expected:\n" + _infoBeacon + "\n"
                    + " Found:\n" + _existingBeacon);
        }
        // carts block: eight columns, with note the only nullable one, and one composite unique
        // index.
        final HashMap<String, TableInfo.Column> _columnsCart = new HashMap<>(8);
        _columnsCart.put("pointId", new TableInfo.Column("pointId", "TEXT", true, 0, null, 1));
        _columnsCart.put("storeId", new TableInfo.Column("storeId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        _columnsCart.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsCart.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsCart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCart = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCart = new HashSet<>(1);
        // The composite index lists storeId, categoryId, productId in that order, and this list
        // order must match the CREATE INDEX column order for the comparison to succeed.
        _indicesCart.add(new TableInfo.Index("index_carts_storeId_categoryId_productId", true, Arrays.asList("storeId", "categoryId", "productId")));
        final TableInfo _infoCart = new TableInfo("carts", _columnsCart, _foreignKeysCart, _indicesCart);
        final TableInfo _existingCart = TableInfo.read(db, "carts");
        if (!_infoCart.equals(_existingCart)) {
            return new RoomOpenHelper.ValidationResult(false, "carts(net.velrolia.ewallet.model.Cart).\n"
                    + " Expected:\n" + _infoCart + "\n"
                    + " Found:\n" + _existingCart);
        }
        // carts_pos block: fourteen columns, with note the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsCartPOS = new HashMap<>(14);
        _columnsCartPOS.put("pointId", new TableInfo.Column("pointId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsCartPOS.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsCartPOS.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        // The column is registered under the bare name table; backtick quoting is needed only in
        // SQL text, not in this map key.
        _columnsCartPOS.put("table", new TableInfo.Column("table", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("merchantId", new TableInfo.Column("merchantId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("storeName", new TableInfo.Column("storeName", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCartPOS = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCartPOS = new HashSet<>(1);
        // A four-column unique index in the DDL order storeId, categoryId, productId, pointId.
        _indicesCartPOS.add(new TableInfo.Index("index_carts_pos_storeId_categoryId_productId_pointId", true, Arrays.asList("storeId", "categoryId", "productId", "pointId")));
        final TableInfo _infoCartPOS = new TableInfo("carts_pos", _columnsCartPOS, _foreignKeysCartPOS, _indicesCartPOS);
        final TableInfo _existingCartPOS = TableInfo.read(db, "carts_pos");
        if (!_infoCartPOS.equals(_existingCartPOS)) {
            return new RoomOpenHelper.ValidationResult(false, "carts_pos(net.velrolia.ewallet.model.CartPos).\n"
                    + " Expected:\n" + _infoCartPOS + "\n"
                    + " Found:\n" + _existingCartPOS);
        }
        // configs block: every column passes true for notNull, matching the NOT NULL on all
        // columns of the configs DDL.
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<>(12);
        _columnsConfig.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingFingerprintForPin", new TableInfo.Column("isUsingFingerprintForPin", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("fingerprintForPinKeyName", new TableInfo.Column("fingerprintForPinKeyName", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingFingerprintForPassword", new TableInfo.Column("isUsingFingerprintForPassword", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("fingerprintForPasswordKeyName", new TableInfo.Column("fingerprintForPasswordKeyName", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingScreenLock", new TableInfo.Column("isUsingScreenLock", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("isPinHasBeenSet", new TableInfo.Column("isPinHasBeenSet", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("encryptedPassword", new TableInfo.Column("encryptedPassword", "TEXT", true, 0, null, 1));
        _columnsConfig.put("encryptedPin", new TableInfo.Column("encryptedPin", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isAlwaysShowDialogFingerPrintHomePage", new TableInfo.Column("isAlwaysShowDialogFingerPrintHomePage", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("secretKey", new TableInfo.Column("secretKey", "TEXT", true, 0, null, 1));
        _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysConfig = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<>(1);
        // A single unique index on noHp for configs.
        _indicesConfig.add(new TableInfo.Index("index_configs_noHp", true, Arrays.asList("noHp")));
        final TableInfo _infoConfig = new TableInfo("configs", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final TableInfo _existingConfig = TableInfo.read(db, "configs");
        if (!_infoConfig.equals(_existingConfig)) {
            return new RoomOpenHelper.ValidationResult(false, "configs(net.velrolia.ewallet.model.Config).\n"
                    + " Expected:\n" + _infoConfig + "\n"
                    + " Found:\n" + _existingConfig);
        }
        // orders block: three columns and the unique index on transactionNo.
        final HashMap<String, TableInfo.Column> _columnsOrder = new HashMap<>(3);
        _columnsOrder.put("transactionNo", new TableInfo.Column("transactionNo", "TEXT", true, 0, null, 1));
        _columnsOrder.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysOrder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesOrder = new HashSet<>(1);
        // Expected under the name index_orders_transactionNo, which is also used in
        // createAllTables.
        _indicesOrder.add(new TableInfo.Index("index_orders_transactionNo", true, Arrays.asList("transactionNo")));
        final TableInfo _infoOrder = new TableInfo("orders", _columnsOrder, _foreignKeysOrder, _indicesOrder);
        final TableInfo _existingOrder = TableInfo.read(db, "orders");
        if (!_infoOrder.equals(_existingOrder)) {
            return new RoomOpenHelper.ValidationResult(false, "orders(net.velrolia.ewallet.model.Order).\n"
                    + " Expected:\n" + _infoOrder + "\n"
                    + " Found:\n" + _existingOrder);
        }
        // order_detail block: entryTime and updatedTime are checked as REAL, and discountAmount
        // and additionalFee as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsOrderDetail = new HashMap<>(15);
        _columnsOrderDetail.put("entryTime", new TableInfo.Column("entryTime", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("updatedTime", new TableInfo.Column("updatedTime", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("amountBeforeFeeAndDiscount", new TableInfo.Column("amountBeforeFeeAndDiscount", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("amountBeforeFee", new TableInfo.Column("amountBeforeFee", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, 1));
        _columnsOrderDetail.put("customerPhone", new TableInfo.Column("customerPhone", "TEXT", false, 0, null, 1));
        _columnsOrderDetail.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("storeId", new TableInfo.Column("storeId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("pointId", new TableInfo.Column("pointId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("discountAmount", new TableInfo.Column("discountAmount", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("additionalFee", new TableInfo.Column("additionalFee", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysOrderDetail = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesOrderDetail = new HashSet<>(1);
        // Unique index on orderId, as created in the DDL.
        _indicesOrderDetail.add(new TableInfo.Index("index_order_detail_orderId", true, Arrays.asList("orderId")));
        final TableInfo _infoOrderDetail = new TableInfo("order_detail", _columnsOrderDetail, _foreignKeysOrderDetail, _indicesOrderDetail);
        final TableInfo _existingOrderDetail = TableInfo.read(db, "order_detail");
        if (!_infoOrderDetail.equals(_existingOrderDetail)) {
            return new RoomOpenHelper.ValidationResult(false, "order_detail(net.velrolia.ewallet.model.OrderDetail).\n"
                    + " Expected:\n" + _infoOrderDetail + "\n"
                    + " Found:\n" + _existingOrderDetail);
        }
        // sub_order block: the unique index on subOrderId is expected, and orderId has none.
        final HashMap<String, TableInfo.Column> _columnsSubOrder = new HashMap<>(8);
        _columnsSubOrder.put("subOrderId", new TableInfo.Column("subOrderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("amountBeforeDiscount", new TableInfo.Column("amountBeforeDiscount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("discount", new TableInfo.Column("discount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSubOrder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSubOrder = new HashSet<>(1);
        // Only subOrderId is indexed for sub_order.
        _indicesSubOrder.add(new TableInfo.Index("index_sub_order_subOrderId", true, Arrays.asList("subOrderId")));
        final TableInfo _infoSubOrder = new TableInfo("sub_order", _columnsSubOrder, _foreignKeysSubOrder, _indicesSubOrder);
        final TableInfo _existingSubOrder = TableInfo.read(db, "sub_order");
        if (!_infoSubOrder.equals(_existingSubOrder)) {
            return new RoomOpenHelper.ValidationResult(false, "sub_order(net.velrolia.ewallet.model.SubOrder).\n"
                    + " Expected:\n" + _infoSubOrder + "\n"
                    + " Found:\n" + _existingSubOrder);
        }
        // sub_order_item block: fourteen NOT NULL columns and no indexes.
        final HashMap<String, TableInfo.Column> _columnsSubOrderItem = new HashMap<>(14);
        _columnsSubOrderItem.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("subOrderId", new TableInfo.Column("subOrderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("priceBeforeDiscount", new TableInfo.Column("priceBeforeDiscount", "REAL", true, 0, null, 1));
        _columnsSubOrderItem.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsSubOrderItem.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("itemState", new TableInfo.Column("itemState", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("approvedQuantity", new TableInfo.Column("approvedQuantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("rejectedQuantity", new TableInfo.Column("rejectedQuantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSubOrderItem = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSubOrderItem = new HashSet<>(0);
        final TableInfo _infoSubOrderItem = new TableInfo("sub_order_item", _columnsSubOrderItem, _foreignKeysSubOrderItem, _indicesSubOrderItem);
        final TableInfo _existingSubOrderItem = TableInfo.read(db, "sub_order_item");
        if (!_infoSubOrderItem.equals(_existingSubOrderItem)) {
            return new RoomOpenHelper.ValidationResult(false, "sub_order_item(net.velrolia.ewallet.model.SubOrderItem).\n"
                    + " Expected:\n" + _infoSubOrderItem + "\n"
                    + " Found:\n" + _existingSubOrderItem);
        }
        // appVersion block: createDate is REAL, and the unique index on id is expected by name.
        final HashMap<String, TableInfo.Column> _columnsAppVersion = new HashMap<>(8);
        _columnsAppVersion.put("appVersion", new TableInfo.Column("appVersion", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("createDate", new TableInfo.Column("createDate", "REAL", true, 0, null, 1));
        _columnsAppVersion.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("downloadLink", new TableInfo.Column("downloadLink", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("mandatory", new TableInfo.Column("mandatory", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("needUpdate", new TableInfo.Column("needUpdate", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("os", new TableInfo.Column("os", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysAppVersion = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesAppVersion = new HashSet<>(1);
        // This index covers the id column that is also the primary key; both the key position and
        // this entry must hold for a match.
        _indicesAppVersion.add(new TableInfo.Index("index_appVersion_id", true, Arrays.asList("id")));
        final TableInfo _infoAppVersion = new TableInfo("appVersion", _columnsAppVersion, _foreignKeysAppVersion, _indicesAppVersion);
        final TableInfo _existingAppVersion = TableInfo.read(db, "appVersion");
        if (!_infoAppVersion.equals(_existingAppVersion)) {
            return new RoomOpenHelper.ValidationResult(false, "appVersion(net.velrolia.ewallet.model.AppVersion).\n"
                    + " Expected:\n" + _infoAppVersion + "\n"
                    + " Found:\n" + _existingAppVersion);
        }
        // notifications block: id is a TEXT key, and reffId is the only column with false for
        // notNull.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<>(9);
        _columnsNotification.put("reffId", new TableInfo.Column("reffId", "TEXT", false, 0, null, 1));
        _columnsNotification.put("noHp", new TableInfo.Column("noHp", "TEXT", true, 0, null, 1));
        _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsNotification.put("stamp", new TableInfo.Column("stamp", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        // The id column has primary-key position 1 with type TEXT, matching the table-level
        // PRIMARY KEY in the notifications DDL.
        _columnsNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysNotification = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<>(0);
        final TableInfo _infoNotification = new TableInfo("notifications", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(db, "notifications");
        if (!_infoNotification.equals(_existingNotification)) {
            return new RoomOpenHelper.ValidationResult(false, "notifications(net.velrolia.ewallet.model.Notification).\n"
                    + " Expected:\n" + _infoNotification + "\n"
                    + " Found:\n" + _existingNotification);
        }
        // pendingPage block: six columns and no indexes.
        final HashMap<String, TableInfo.Column> _columnsPendingPage = new HashMap<>(6);
        _columnsPendingPage.put("reffId", new TableInfo.Column("reffId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("merchantId", new TableInfo.Column("merchantId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("variantId", new TableInfo.Column("variantId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPendingPage = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesPendingPage = new HashSet<>(0);
        final TableInfo _infoPendingPage = new TableInfo("pendingPage", _columnsPendingPage, _foreignKeysPendingPage, _indicesPendingPage);
        final TableInfo _existingPendingPage = TableInfo.read(db, "pendingPage");
        if (!_infoPendingPage.equals(_existingPendingPage)) {
            return new RoomOpenHelper.ValidationResult(false, "pendingPage(net.velrolia.ewallet.model.PendingPage).\n"
                    + " Expected:\n" + _infoPendingPage + "\n"
                    + " Found:\n" + _existingPendingPage);
        }
        // favorite_ppob block: twenty-one columns with size hint 21, all passing true for notNull.
        // Names such as kode_produk and no_hp keep their underscores because they must equal the
        // DDL names exactly.
        final HashMap<String, TableInfo.Column> _columnsFavoritePpob = new HashMap<>(21);
        _columnsFavoritePpob.put("pin", new TableInfo.Column("pin", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("merchantId", new TableInfo.Column("merchantId", "INTEGER", true, 0, null, 1));
        _columnsFavoritePpob.put("transactionType", new TableInfo.Column("transactionType", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("paymentOptionName", new TableInfo.Column("paymentOptionName", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("idpel", new TableInfo.Column("idpel", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("kode_produk", new TableInfo.Column("kode_produk", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("namaProduk", new TableInfo.Column("namaProduk", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("adminFee", new TableInfo.Column("adminFee", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("ref2", new TableInfo.Column("ref2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("ppobType", new TableInfo.Column("ppobType", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("periode", new TableInfo.Column("periode", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("no_hp", new TableInfo.Column("no_hp", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("transactionID", new TableInfo.Column("transactionID", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("customerName", new TableInfo.Column("customerName", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("kodeProduk2", new TableInfo.Column("kodeProduk2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("namaProduk2", new TableInfo.Column("namaProduk2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysFavoritePpob = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesFavoritePpob = new HashSet<>(0);
        final TableInfo _infoFavoritePpob = new TableInfo("favorite_ppob", _columnsFavoritePpob, _foreignKeysFavoritePpob, _indicesFavoritePpob);
        final TableInfo _existingFavoritePpob = TableInfo.read(db, "favorite_ppob");
        if (!_infoFavoritePpob.equals(_existingFavoritePpob)) {
            return new RoomOpenHelper.ValidationResult(false, "favorite_ppob(net.velrolia.ewallet.model.FavoritePpob).\n"
                    + " Expected:\n" + _infoFavoritePpob + "\n"
                    + " Found:\n" + _existingFavoritePpob);
        }
        // pop_up_info block: three columns with popUpId unique.
        final HashMap<String, TableInfo.Column> _columnsPopUpInfo = new HashMap<>(3);
        _columnsPopUpInfo.put("popUpId", new TableInfo.Column("popUpId", "TEXT", true, 0, null, 1));
        _columnsPopUpInfo.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPopUpInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPopUpInfo = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesPopUpInfo = new HashSet<>(1);
        // Unique index on popUpId, by the same name as in the DDL.
        _indicesPopUpInfo.add(new TableInfo.Index("index_pop_up_info_popUpId", true, Arrays.asList("popUpId")));
        final TableInfo _infoPopUpInfo = new TableInfo("pop_up_info", _columnsPopUpInfo, _foreignKeysPopUpInfo, _indicesPopUpInfo);
        final TableInfo _existingPopUpInfo = TableInfo.read(db, "pop_up_info");
        if (!_infoPopUpInfo.equals(_existingPopUpInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "pop_up_info(net.velrolia.ewallet.model.PopUpInfo).\n"
                    + " Expected:\n" + _infoPopUpInfo + "\n"
                    + " Found:\n" + _existingPopUpInfo);
        }
        // dbConfig block: two columns and the unique index on id.
        final HashMap<String, TableInfo.Column> _columnsDBConfig = new HashMap<>(2);
        _columnsDBConfig.put("update1", new TableInfo.Column("update1", "TEXT", true, 0, null, 1));
        _columnsDBConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysDBConfig = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDBConfig = new HashSet<>(1);
        // The expected dbConfig index, named and keyed on id as in createAllTables.
        _indicesDBConfig.add(new TableInfo.Index("index_dbConfig_id", true, Arrays.asList("id")));
        final TableInfo _infoDBConfig = new TableInfo("dbConfig", _columnsDBConfig, _foreignKeysDBConfig, _indicesDBConfig);
        final TableInfo _existingDBConfig = TableInfo.read(db, "dbConfig");
        if (!_infoDBConfig.equals(_existingDBConfig)) {
            return new RoomOpenHelper.ValidationResult(false, "dbConfig(net.velrolia.ewallet.model.DBConfig).\n"
                    + " Expected:\n" + _infoDBConfig + "\n"
                    + " Found:\n" + _existingDBConfig);
        }
        // pendingCart block, the last of the 31 checks: qty and pendingId are INTEGER, and no
        // index is expected.
        final HashMap<String, TableInfo.Column> _columnsPendingCart = new HashMap<>(8);
        _columnsPendingCart.put("pendingId", new TableInfo.Column("pendingId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, 1));
        _columnsPendingCart.put("sellingPrice", new TableInfo.Column("sellingPrice", "REAL", true, 0, null, 1));
        _columnsPendingCart.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
        _columnsPendingCart.put("qty", new TableInfo.Column("qty", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPendingCart = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesPendingCart = new HashSet<>(0);
        final TableInfo _infoPendingCart = new TableInfo("pendingCart", _columnsPendingCart, _foreignKeysPendingCart, _indicesPendingCart);
        final TableInfo _existingPendingCart = TableInfo.read(db, "pendingCart");
        if (!_infoPendingCart.equals(_existingPendingCart)) {
            return new RoomOpenHelper.ValidationResult(false, "pendingCart(net.velrolia.ewallet.model.PendingCart).\n"
                    + " Expected:\n" + _infoPendingCart + "\n"
                    + " Found:\n" + _existingPendingCart);
        }
        // Reached only when every one of the 31 tables matched; the message is null because there
        // is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
