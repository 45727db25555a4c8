package app.util;

import d.x.n_2;
import d.z.a.b;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.velrolia.ewallet.AppDatabase_Impl;

/**
 * Holds the same schema twice: once as SQL statements in a, and once as expected column and index
 * entries in b. Both halves must change together. A column added to a CREATE statement but not to
 * b, or the other way round, makes b report that table as not matching.
 */
public class RoomSchemaCallback extends n_2.a {
    /**
     * Final and public: it is set once in the constructor and can be read from outside, but never
     * replaced.
     */
    public final AppDatabase_Impl database;

    public RoomSchemaCallback(AppDatabase_Impl database, int version) {
        // version is passed to the superclass unchanged; a and b never read it.
        super(version);
        this.database = database;
    }

    // Creates every table and index, then records the schema identity hash.
    @Override
    public void a(b db) {
        // Every statement here uses IF NOT EXISTS, so on a file that already has a table of that
        // name the statement does nothing. A table left in an older shape is kept as it is and is
        // only reported later by the comparison in b.
        db.execSQL("CREATE TABLE IF NOT EXISTS `saved_users` (`noHp` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `accessKey` TEXT, `secretKey` TEXT, `lastLogin` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLoggedIn` INTEGER NOT NULL)");
        // Each index statement follows the CREATE TABLE of its own table, because SQLite refuses
        // to index a table that does not exist yet. UNIQUE makes a second row with the same noHp
        // fail the constraint instead of being stored.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_saved_users_noHp` ON `saved_users` (`noHp`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `simple_users` (`name` TEXT NOT NULL, `avatar` TEXT, `noHp` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_simple_users_noHp` ON `simple_users` (`noHp`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`noHp` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT, `status` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `birthDate` TEXT, `birthPlace` TEXT, `gender` TEXT, `state` TEXT, `city` TEXT, `address` TEXT, `zipCode` TEXT, `country` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_noHp` ON `users` (`noHp`)");
        // BankAccount declares a TEXT primary key at the end of the column list and has no
        // AUTOINCREMENT. SQLite generates no value for a TEXT key, so every insert must supply id,
        // and NOT NULL rejects a missing one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BankAccount` (`id` TEXT NOT NULL, `noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `bankId` TEXT NOT NULL, `namaBank` TEXT NOT NULL, `kodeBI` TEXT, `kodeSWIFT` TEXT, `verified` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DebitAccount` (`noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `bankId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kodeBI` TEXT, `kodeSWIFT` TEXT, `verified` INTEGER, `pin` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WalletAccount` (`noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `walletId` TEXT NOT NULL, `balance` REAL NOT NULL, `pinStatus` INTEGER NOT NULL, `pointBalance` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WalletAccount_walletId` ON `WalletAccount` (`walletId`)");
        // CreditCardAccount also uses a caller-supplied TEXT id as its primary key. Its verified
        // column is NOT NULL, while in BankAccount and DebitAccount it is nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CreditCardAccount` (`id` TEXT NOT NULL, `noHp` TEXT NOT NULL, `noRekening` TEXT NOT NULL, `namaRekening` TEXT NOT NULL, `ccId` TEXT NOT NULL, `issuerId` INTEGER, `issuerName` TEXT, `userProfileId` TEXT NOT NULL, `userProfileName` TEXT NOT NULL, `cardName` TEXT, `cardNumber` TEXT NOT NULL, `expiredDate` TEXT NOT NULL, `cvv` TEXT, `verifyCode` TEXT NOT NULL, `verified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`invoiceId` TEXT NOT NULL, `transactionDate` INTEGER NOT NULL, `transactionNo` TEXT, `transactionType` TEXT NOT NULL, `paymentOptionName` TEXT, `status` TEXT NOT NULL, `userName` TEXT NOT NULL, `userPhone` TEXT NOT NULL, `userId` TEXT, `totalAmount` REAL NOT NULL, `merchantTransactionNumber` TEXT, `merchantName` TEXT, `merchantId` TEXT, `storeName` TEXT, `storeId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalogues` (`updatedTime` TEXT NOT NULL, `merchantId` INTEGER NOT NULL, `storeName` TEXT NOT NULL, `storeAddress` TEXT, `storeLogo` TEXT, `storeBanner` TEXT, `storePhone` TEXT NOT NULL, `qr` TEXT, `storeId` INTEGER NOT NULL, `pointId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_catalogues_storeId` ON `catalogues` (`storeId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_categories` (`catalogId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `label` TEXT NOT NULL, `orderNo` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `store_point` (`catalogId` INTEGER NOT NULL, `qrPointId` TEXT NOT NULL, `pointId` INTEGER NOT NULL, `label` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_products` (`pointId` TEXT NOT NULL, `stoteId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `status` INTEGER NOT NULL, `sold` INTEGER, `stock` INTEGER, `description` TEXT, `orderNo` INTEGER, `image` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `product_pos` (`pointId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `name` TEXT NOT NULL, `sellingPrice` REAL NOT NULL, `description` TEXT, `unlimited` INTEGER NOT NULL, `stock` INTEGER, `image` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `category_pos` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `stores` (`storeInfoId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `email` TEXT NOT NULL, `logo` TEXT NOT NULL, `banner` TEXT NOT NULL, `type` TEXT NOT NULL, `phone` TEXT NOT NULL, `qr` TEXT NOT NULL, `qrPoint` TEXT, `autoConfirm` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stores_storeId` ON `stores` (`storeId`)");
        // storeInfoId is the primary key of storeinfo, and the next statement also creates a
        // unique index on it. b lists both, so dropping either statement makes the check on
        // storeinfo fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `storeinfo` (`storeInfoId` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `address` TEXT NOT NULL, `active` INTEGER NOT NULL, `idType` TEXT NOT NULL, `idNo` TEXT NOT NULL, `role` INTEGER, `connectId` TEXT, `avatar` TEXT, `level` INTEGER NOT NULL, `qr` TEXT NOT NULL, `merchantId` TEXT NOT NULL, PRIMARY KEY(`storeInfoId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_storeinfo_storeInfoId` ON `storeinfo` (`storeInfoId`)");
        // beacons uses storeId as a TEXT primary key and also puts a unique index on it, so there
        // is at most one beacon row per storeId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `beacons` (`storeId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `battery` INTEGER NOT NULL, `mac` TEXT NOT NULL, `txPower` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_beacons_storeId` ON `beacons` (`storeId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `carts` (`pointId` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `note` TEXT, `price` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The unique key is storeId, categoryId and productId only, so pointId is not part of it.
        // A row for store 5, category 2, product 9 at one point blocks a second row for the same
        // triple at another point. carts_pos adds pointId to its key and allows both rows.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_carts_storeId_categoryId_productId` ON `carts` (`storeId`, `categoryId`, `productId`)");
        // `table` is wrapped in backticks because TABLE is an SQL keyword; without the quoting
        // SQLite rejects this CREATE statement. Any query written by hand against this column
        // needs the same quoting.
        db.execSQL("CREATE TABLE IF NOT EXISTS `carts_pos` (`pointId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `note` TEXT, `price` REAL NOT NULL, `date` TEXT NOT NULL, `time` INTEGER NOT NULL, `table` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `storeName` TEXT NOT NULL, `userName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Four columns form this unique key, so store 5, category 2, product 9 can appear once per
        // pointId. b repeats the same column list in the same order.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_carts_pos_storeId_categoryId_productId_pointId` ON `carts_pos` (`storeId`, `categoryId`, `productId`, `pointId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `configs` (`noHp` TEXT NOT NULL, `isUsingFingerprintForPin` INTEGER NOT NULL, `fingerprintForPinKeyName` TEXT NOT NULL, `isUsingFingerprintForPassword` INTEGER NOT NULL, `fingerprintForPasswordKeyName` TEXT NOT NULL, `isUsingScreenLock` INTEGER NOT NULL, `isPinHasBeenSet` INTEGER NOT NULL, `encryptedPassword` TEXT NOT NULL, `encryptedPin` TEXT NOT NULL, `isAlwaysShowDialogFingerPrintHomePage` INTEGER NOT NULL, `secretKey` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_configs_noHp` ON `configs` (`noHp`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`transactionNo` TEXT NOT NULL, `data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_transactionNo` ON `orders` (`transactionNo`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `order_detail` (`entryTime` REAL NOT NULL, `updatedTime` REAL NOT NULL, `orderId` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `amountBeforeFeeAndDiscount` REAL NOT NULL, `amountBeforeFee` REAL NOT NULL, `customerName` TEXT, `customerPhone` TEXT, `state` INTEGER NOT NULL, `status` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `pointId` INTEGER NOT NULL, `discountAmount` INTEGER NOT NULL, `additionalFee` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_order_detail_orderId` ON `order_detail` (`orderId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_order` (`subOrderId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `state` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `amountBeforeDiscount` REAL NOT NULL, `discount` REAL NOT NULL, `number` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sub_order_subOrderId` ON `sub_order` (`subOrderId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_order_item` (`itemId` TEXT NOT NULL, `subOrderId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `priceBeforeDiscount` REAL NOT NULL, `price` REAL NOT NULL, `quantity` INTEGER NOT NULL, `itemState` INTEGER NOT NULL, `notes` TEXT NOT NULL, `approvedQuantity` INTEGER NOT NULL, `rejectedQuantity` INTEGER NOT NULL, `status` INTEGER NOT NULL, `description` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `appVersion` (`appVersion` INTEGER NOT NULL, `createDate` REAL NOT NULL, `description` TEXT NOT NULL, `downloadLink` TEXT NOT NULL, `mandatory` INTEGER NOT NULL, `needUpdate` INTEGER NOT NULL, `os` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // id is already the primary key; the unique index created here is a separate entry that b
        // expects as well.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_appVersion_id` ON `appVersion` (`id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`reffId` TEXT, `noHp` TEXT NOT NULL, `read` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `stamp` INTEGER NOT NULL, `url` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pendingPage` (`reffId` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `variantId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_ppob` (`pin` TEXT NOT NULL, `merchantId` INTEGER NOT NULL, `transactionType` TEXT NOT NULL, `paymentOptionName` TEXT NOT NULL, `idpel` TEXT NOT NULL, `kode_produk` TEXT NOT NULL, `namaProduk` TEXT NOT NULL, `amount` REAL NOT NULL, `totalAmount` REAL NOT NULL, `adminFee` REAL NOT NULL, `ref2` TEXT NOT NULL, `ppobType` TEXT NOT NULL, `periode` TEXT NOT NULL, `no_hp` TEXT NOT NULL, `transactionID` TEXT NOT NULL, `userId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `timeStamp` TEXT NOT NULL, `kodeProduk2` TEXT NOT NULL, `namaProduk2` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pop_up_info` (`popUpId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pop_up_info_popUpId` ON `pop_up_info` (`popUpId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dbConfig` (`update1` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // As with appVersion, the unique index on id is listed again in b and must exist for the
        // check to pass.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_dbConfig_id` ON `dbConfig` (`id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pendingCart` (`pendingId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `sellingPrice` REAL NOT NULL, `categoryId` INTEGER NOT NULL, `note` TEXT NOT NULL, `qty` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This table is created after every data table and before the row that follows is
        // inserted, so the insert always finds the table even on a new file.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id overwrites the one existing row. Running a again
        // therefore leaves a single row instead of failing on the duplicate primary key. The hash
        // literal is written exactly as given.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '205d017d2ef8996055972b66a57b0049')");
    }

    // Compares each table found in the database with the expected schema.
    @Override
    public n_2.b b(b db) {
        // The capacity, 8, equals the number of columns put below. A HashMap still grows past its
        // initial capacity, so the number does not cap the column count. With the default load
        // factor of 0.75, a map of capacity 8 resizes once after its sixth entry.
        final HashMap<String, d.x.v.b.a> _columnsSavedUser = new HashMap<>(8);
        // For every column entry, the third argument is true exactly where the CREATE statement in
        // a says NOT NULL. The fourth argument is 1 only for the PRIMARY KEY column. The map key,
        // the name argument and the column name in a must match character for character, including
        // case.
        _columnsSavedUser.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("avatar", new d.x.v.b.a("avatar", "TEXT", true, 0, null, 1));
        _columnsSavedUser.put("accessKey", new d.x.v.b.a("accessKey", "TEXT", false, 0, null, 1));
        _columnsSavedUser.put("secretKey", new d.x.v.b.a("secretKey", "TEXT", false, 0, null, 1));
        _columnsSavedUser.put("lastLogin", new d.x.v.b.a("lastLogin", "INTEGER", true, 0, null, 1));
        // id is the only entry here with 1 in the fourth argument, matching INTEGER PRIMARY KEY in
        // a. Giving a second column 1 without a composite PRIMARY KEY in a would make the two
        // halves disagree.
        _columnsSavedUser.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsSavedUser.put("isLoggedIn", new d.x.v.b.a("isLoggedIn", "INTEGER", true, 0, null, 1));
        // No CREATE statement in a declares FOREIGN KEY or REFERENCES, so every foreign-key set in
        // b is empty. A reference added to a table in a needs a matching entry in that table's set
        // here.
        final HashSet _foreignKeysSavedUser = new HashSet<>(0);
        // The capacity matches the number of indices added. Tables with no index in a pass an
        // empty set with capacity 0.
        final HashSet<d.x.v.b.d_2> _indicesSavedUser = new HashSet<>(1);
        // true matches CREATE UNIQUE INDEX in a. The index name must be spelled exactly as in a:
        // renaming the index on one side only makes the entries differ even though the indexed
        // column is the same.
        _indicesSavedUser.add(new d.x.v.b.d_2("index_saved_users_noHp", true, Arrays.asList("noHp")));
        final d.x.v.b _infoSavedUser = new d.x.v.b("saved_users", _columnsSavedUser, _foreignKeysSavedUser, _indicesSavedUser);
        // The expected value is built from the table name and the three collections above. The
        // value it is compared with is what d.x.v.b.a returns for db and the same table name.
        final d.x.v.b _existingSavedUser = d.x.v.b.a(db, "saved_users");
        // The first table that does not match ends the method. The tables after it are not
        // checked, so a failure message names exactly one table, and the earliest in this order.
        if (!_infoSavedUser.equals(_existingSavedUser)) {
            // The message starts with the table name, then the model class in parentheses. It then
            // gives the expected value after " Expected:" and the value read from db after "
            // Found:", each on its own lines.
            return new n_2.b(false, "saved_users(net.velrolia.ewallet.model.SavedUser).\n"
                    + " Expected:\n" + _infoSavedUser + "\n"
                    + " Found:\n" + _existingSavedUser);
        }
        // simple_users keeps avatar and status nullable, while saved_users declares avatar NOT
        // NULL. The flags in each block follow that table's own CREATE statement, not a shared
        // user shape.
        final HashMap<String, d.x.v.b.a> _columnsSimpleUserInfo = new HashMap<>(5);
        _columnsSimpleUserInfo.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsSimpleUserInfo.put("avatar", new d.x.v.b.a("avatar", "TEXT", false, 0, null, 1));
        _columnsSimpleUserInfo.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsSimpleUserInfo.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsSimpleUserInfo.put("status", new d.x.v.b.a("status", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSimpleUserInfo = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesSimpleUserInfo = new HashSet<>(1);
        _indicesSimpleUserInfo.add(new d.x.v.b.d_2("index_simple_users_noHp", true, Arrays.asList("noHp")));
        final d.x.v.b _infoSimpleUserInfo = new d.x.v.b("simple_users", _columnsSimpleUserInfo, _foreignKeysSimpleUserInfo, _indicesSimpleUserInfo);
        final d.x.v.b _existingSimpleUserInfo = d.x.v.b.a(db, "simple_users");
        if (!_infoSimpleUserInfo.equals(_existingSimpleUserInfo)) {
            return new n_2.b(false, "simple_users(net.velrolia.ewallet.model.SimpleUserInfo).\n"
                    + " Expected:\n" + _infoSimpleUserInfo + "\n"
                    + " Found:\n" + _existingSimpleUserInfo);
        }
        // Capacity 13 for 13 columns. Only noHp, name and id are NOT NULL; every other column in
        // users is nullable, as declared in a.
        final HashMap<String, d.x.v.b.a> _columnsUser = new HashMap<>(13);
        _columnsUser.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsUser.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsUser.put("email", new d.x.v.b.a("email", "TEXT", false, 0, null, 1));
        _columnsUser.put("status", new d.x.v.b.a("status", "TEXT", false, 0, null, 1));
        _columnsUser.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("birthDate", new d.x.v.b.a("birthDate", "TEXT", false, 0, null, 1));
        _columnsUser.put("birthPlace", new d.x.v.b.a("birthPlace", "TEXT", false, 0, null, 1));
        _columnsUser.put("gender", new d.x.v.b.a("gender", "TEXT", false, 0, null, 1));
        _columnsUser.put("state", new d.x.v.b.a("state", "TEXT", false, 0, null, 1));
        _columnsUser.put("city", new d.x.v.b.a("city", "TEXT", false, 0, null, 1));
        _columnsUser.put("address", new d.x.v.b.a("address", "TEXT", false, 0, null, 1));
        _columnsUser.put("zipCode", new d.x.v.b.a("zipCode", "TEXT", false, 0, null, 1));
        _columnsUser.put("country", new d.x.v.b.a("country", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUser = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesUser = new HashSet<>(1);
        // noHp is unique in users, as it is in saved_users and simple_users. Each of the three
        // tables holds at most one row per noHp.
        _indicesUser.add(new d.x.v.b.d_2("index_users_noHp", true, Arrays.asList("noHp")));
        final d.x.v.b _infoUser = new d.x.v.b("users", _columnsUser, _foreignKeysUser, _indicesUser);
        final d.x.v.b _existingUser = d.x.v.b.a(db, "users");
        if (!_infoUser.equals(_existingUser)) {
            return new n_2.b(false, "users(net.velrolia.ewallet.model.User).\n"
                    + " Expected:\n" + _infoUser + "\n"
                    + " Found:\n" + _existingUser);
        }
        // BankAccount has no index, so its index set is empty. id is TEXT here, with 1 in the
        // fourth argument for PRIMARY KEY(`id`).
        final HashMap<String, d.x.v.b.a> _columnsBankAccount = new HashMap<>(9);
        _columnsBankAccount.put("id", new d.x.v.b.a("id", "TEXT", true, 1, null, 1));
        _columnsBankAccount.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("noRekening", new d.x.v.b.a("noRekening", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("namaRekening", new d.x.v.b.a("namaRekening", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("bankId", new d.x.v.b.a("bankId", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("namaBank", new d.x.v.b.a("namaBank", "TEXT", true, 0, null, 1));
        _columnsBankAccount.put("kodeBI", new d.x.v.b.a("kodeBI", "TEXT", false, 0, null, 1));
        _columnsBankAccount.put("kodeSWIFT", new d.x.v.b.a("kodeSWIFT", "TEXT", false, 0, null, 1));
        _columnsBankAccount.put("verified", new d.x.v.b.a("verified", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysBankAccount = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesBankAccount = new HashSet<>(0);
        final d.x.v.b _infoBankAccount = new d.x.v.b("BankAccount", _columnsBankAccount, _foreignKeysBankAccount, _indicesBankAccount);
        final d.x.v.b _existingBankAccount = d.x.v.b.a(db, "BankAccount");
        if (!_infoBankAccount.equals(_existingBankAccount)) {
            return new n_2.b(false, "BankAccount(net.velrolia.ewallet.model.BankAccount).\n"
                    + " Expected:\n" + _infoBankAccount + "\n"
                    + " Found:\n" + _existingBankAccount);
        }
        // DebitAccount shares most columns with BankAccount but has an INTEGER AUTOINCREMENT id,
        // no namaBank column, and an extra nullable pin column. The two column lists are not
        // interchangeable.
        final HashMap<String, d.x.v.b.a> _columnsDebitAccount = new HashMap<>(9);
        _columnsDebitAccount.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("noRekening", new d.x.v.b.a("noRekening", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("namaRekening", new d.x.v.b.a("namaRekening", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("bankId", new d.x.v.b.a("bankId", "TEXT", true, 0, null, 1));
        _columnsDebitAccount.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsDebitAccount.put("kodeBI", new d.x.v.b.a("kodeBI", "TEXT", false, 0, null, 1));
        _columnsDebitAccount.put("kodeSWIFT", new d.x.v.b.a("kodeSWIFT", "TEXT", false, 0, null, 1));
        _columnsDebitAccount.put("verified", new d.x.v.b.a("verified", "INTEGER", false, 0, null, 1));
        _columnsDebitAccount.put("pin", new d.x.v.b.a("pin", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDebitAccount = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesDebitAccount = new HashSet<>(0);
        final d.x.v.b _infoDebitAccount = new d.x.v.b("DebitAccount", _columnsDebitAccount, _foreignKeysDebitAccount, _indicesDebitAccount);
        final d.x.v.b _existingDebitAccount = d.x.v.b.a(db, "DebitAccount");
        if (!_infoDebitAccount.equals(_existingDebitAccount)) {
            return new n_2.b(false, "DebitAccount(net.velrolia.ewallet.model.DebitAccount).\n"
                    + " Expected:\n" + _infoDebitAccount + "\n"
                    + " Found:\n" + _existingDebitAccount);
        }
        // balance and pointBalance are REAL NOT NULL. Each type string here copies the declared
        // type in a exactly, such as REAL for these two and INTEGER for pinStatus.
        final HashMap<String, d.x.v.b.a> _columnsWalletAccount = new HashMap<>(8);
        _columnsWalletAccount.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("noRekening", new d.x.v.b.a("noRekening", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("namaRekening", new d.x.v.b.a("namaRekening", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("walletId", new d.x.v.b.a("walletId", "TEXT", true, 0, null, 1));
        _columnsWalletAccount.put("balance", new d.x.v.b.a("balance", "REAL", true, 0, null, 1));
        _columnsWalletAccount.put("pinStatus", new d.x.v.b.a("pinStatus", "INTEGER", true, 0, null, 1));
        _columnsWalletAccount.put("pointBalance", new d.x.v.b.a("pointBalance", "REAL", true, 0, null, 1));
        _columnsWalletAccount.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysWalletAccount = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesWalletAccount = new HashSet<>(1);
        // walletId is unique, so two WalletAccount rows cannot share a walletId, even when their
        // noHp values differ.
        _indicesWalletAccount.add(new d.x.v.b.d_2("index_WalletAccount_walletId", true, Arrays.asList("walletId")));
        final d.x.v.b _infoWalletAccount = new d.x.v.b("WalletAccount", _columnsWalletAccount, _foreignKeysWalletAccount, _indicesWalletAccount);
        final d.x.v.b _existingWalletAccount = d.x.v.b.a(db, "WalletAccount");
        if (!_infoWalletAccount.equals(_existingWalletAccount)) {
            return new n_2.b(false, "WalletAccount(net.velrolia.ewallet.model.WalletAccount).\n"
                    + " Expected:\n" + _infoWalletAccount + "\n"
                    + " Found:\n" + _existingWalletAccount);
        }
        // Capacity 15 for 15 columns. id is a TEXT primary key here, as in BankAccount. issuerId
        // is a nullable INTEGER, while the other id columns are TEXT NOT NULL.
        final HashMap<String, d.x.v.b.a> _columnsCreditCardAccount = new HashMap<>(15);
        _columnsCreditCardAccount.put("id", new d.x.v.b.a("id", "TEXT", true, 1, null, 1));
        _columnsCreditCardAccount.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("noRekening", new d.x.v.b.a("noRekening", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("namaRekening", new d.x.v.b.a("namaRekening", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("ccId", new d.x.v.b.a("ccId", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("issuerId", new d.x.v.b.a("issuerId", "INTEGER", false, 0, null, 1));
        _columnsCreditCardAccount.put("issuerName", new d.x.v.b.a("issuerName", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("userProfileId", new d.x.v.b.a("userProfileId", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("userProfileName", new d.x.v.b.a("userProfileName", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("cardName", new d.x.v.b.a("cardName", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("cardNumber", new d.x.v.b.a("cardNumber", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("expiredDate", new d.x.v.b.a("expiredDate", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("cvv", new d.x.v.b.a("cvv", "TEXT", false, 0, null, 1));
        _columnsCreditCardAccount.put("verifyCode", new d.x.v.b.a("verifyCode", "TEXT", true, 0, null, 1));
        _columnsCreditCardAccount.put("verified", new d.x.v.b.a("verified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCreditCardAccount = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCreditCardAccount = new HashSet<>(0);
        final d.x.v.b _infoCreditCardAccount = new d.x.v.b("CreditCardAccount", _columnsCreditCardAccount, _foreignKeysCreditCardAccount, _indicesCreditCardAccount);
        final d.x.v.b _existingCreditCardAccount = d.x.v.b.a(db, "CreditCardAccount");
        if (!_infoCreditCardAccount.equals(_existingCreditCardAccount)) {
            return new n_2.b(false, "CreditCardAccount(net.velrolia.ewallet.model.CreditCardAccount).\n"
                    + " Expected:\n" + _infoCreditCardAccount + "\n"
                    + " Found:\n" + _existingCreditCardAccount);
        }
        // invoices has no index, so rows with the same invoiceId can coexist. transactionDate is
        // INTEGER here, while order_detail stores its times as REAL.
        final HashMap<String, d.x.v.b.a> _columnsInvoice = new HashMap<>(16);
        _columnsInvoice.put("invoiceId", new d.x.v.b.a("invoiceId", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("transactionDate", new d.x.v.b.a("transactionDate", "INTEGER", true, 0, null, 1));
        _columnsInvoice.put("transactionNo", new d.x.v.b.a("transactionNo", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("transactionType", new d.x.v.b.a("transactionType", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("paymentOptionName", new d.x.v.b.a("paymentOptionName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("status", new d.x.v.b.a("status", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userName", new d.x.v.b.a("userName", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userPhone", new d.x.v.b.a("userPhone", "TEXT", true, 0, null, 1));
        _columnsInvoice.put("userId", new d.x.v.b.a("userId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("totalAmount", new d.x.v.b.a("totalAmount", "REAL", true, 0, null, 1));
        _columnsInvoice.put("merchantTransactionNumber", new d.x.v.b.a("merchantTransactionNumber", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("merchantName", new d.x.v.b.a("merchantName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("merchantId", new d.x.v.b.a("merchantId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("storeName", new d.x.v.b.a("storeName", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("storeId", new d.x.v.b.a("storeId", "TEXT", false, 0, null, 1));
        _columnsInvoice.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysInvoice = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesInvoice = new HashSet<>(0);
        final d.x.v.b _infoInvoice = new d.x.v.b("invoices", _columnsInvoice, _foreignKeysInvoice, _indicesInvoice);
        final d.x.v.b _existingInvoice = d.x.v.b.a(db, "invoices");
        if (!_infoInvoice.equals(_existingInvoice)) {
            return new n_2.b(false, "invoices(net.velrolia.ewallet.model.Invoice).\n"
                    + " Expected:\n" + _infoInvoice + "\n"
                    + " Found:\n" + _existingInvoice);
        }
        // In catalogues, storeId is an INTEGER and unique. The column of the same name is TEXT in
        // stores, product_pos, carts_pos, invoices and pendingPage, so each table keeps its own
        // declared type here.
        final HashMap<String, d.x.v.b.a> _columnsCatalog = new HashMap<>(11);
        _columnsCatalog.put("updatedTime", new d.x.v.b.a("updatedTime", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("merchantId", new d.x.v.b.a("merchantId", "INTEGER", true, 0, null, 1));
        _columnsCatalog.put("storeName", new d.x.v.b.a("storeName", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("storeAddress", new d.x.v.b.a("storeAddress", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeLogo", new d.x.v.b.a("storeLogo", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeBanner", new d.x.v.b.a("storeBanner", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storePhone", new d.x.v.b.a("storePhone", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("qr", new d.x.v.b.a("qr", "TEXT", false, 0, null, 1));
        _columnsCatalog.put("storeId", new d.x.v.b.a("storeId", "INTEGER", true, 0, null, 1));
        _columnsCatalog.put("pointId", new d.x.v.b.a("pointId", "TEXT", true, 0, null, 1));
        _columnsCatalog.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalog = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCatalog = new HashSet<>(1);
        // One catalogue row per storeId: a second row with the same storeId breaks this unique
        // index.
        _indicesCatalog.add(new d.x.v.b.d_2("index_catalogues_storeId", true, Arrays.asList("storeId")));
        final d.x.v.b _infoCatalog = new d.x.v.b("catalogues", _columnsCatalog, _foreignKeysCatalog, _indicesCatalog);
        final d.x.v.b _existingCatalog = d.x.v.b.a(db, "catalogues");
        if (!_infoCatalog.equals(_existingCatalog)) {
            return new n_2.b(false, "catalogues(net.velrolia.ewallet.model.Catalog).\n"
                    + " Expected:\n" + _infoCatalog + "\n"
                    + " Found:\n" + _existingCatalog);
        }
        // catalog_categories has no index: the same categoryId may appear under any number of
        // catalogId values, or even twice under one.
        final HashMap<String, d.x.v.b.a> _columnsCatalogCategory = new HashMap<>(5);
        _columnsCatalogCategory.put("catalogId", new d.x.v.b.a("catalogId", "INTEGER", true, 0, null, 1));
        _columnsCatalogCategory.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCatalogCategory.put("label", new d.x.v.b.a("label", "TEXT", true, 0, null, 1));
        _columnsCatalogCategory.put("orderNo", new d.x.v.b.a("orderNo", "INTEGER", false, 0, null, 1));
        _columnsCatalogCategory.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalogCategory = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCatalogCategory = new HashSet<>(0);
        final d.x.v.b _infoCatalogCategory = new d.x.v.b("catalog_categories", _columnsCatalogCategory, _foreignKeysCatalogCategory, _indicesCatalogCategory);
        final d.x.v.b _existingCatalogCategory = d.x.v.b.a(db, "catalog_categories");
        if (!_infoCatalogCategory.equals(_existingCatalogCategory)) {
            return new n_2.b(false, "catalog_categories(net.velrolia.ewallet.model.CatalogCategory).\n"
                    + " Expected:\n" + _infoCatalogCategory + "\n"
                    + " Found:\n" + _existingCatalogCategory);
        }
        // store_point has no unique index, so pointId and qrPointId values may repeat across rows.
        final HashMap<String, d.x.v.b.a> _columnsStorePoint = new HashMap<>(6);
        _columnsStorePoint.put("catalogId", new d.x.v.b.a("catalogId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("qrPointId", new d.x.v.b.a("qrPointId", "TEXT", true, 0, null, 1));
        _columnsStorePoint.put("pointId", new d.x.v.b.a("pointId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("label", new d.x.v.b.a("label", "TEXT", true, 0, null, 1));
        _columnsStorePoint.put("storeId", new d.x.v.b.a("storeId", "INTEGER", true, 0, null, 1));
        _columnsStorePoint.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysStorePoint = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesStorePoint = new HashSet<>(0);
        final d.x.v.b _infoStorePoint = new d.x.v.b("store_point", _columnsStorePoint, _foreignKeysStorePoint, _indicesStorePoint);
        final d.x.v.b _existingStorePoint = d.x.v.b.a(db, "store_point");
        if (!_infoStorePoint.equals(_existingStorePoint)) {
            return new n_2.b(false, "store_point(net.velrolia.ewallet.model.StorePoint).\n"
                    + " Expected:\n" + _infoStorePoint + "\n"
                    + " Found:\n" + _existingStorePoint);
        }
        final HashMap<String, d.x.v.b.a> _columnsCatalogProduct = new HashMap<>(13);
        _columnsCatalogProduct.put("pointId", new d.x.v.b.a("pointId", "TEXT", true, 0, null, 1));
        // stoteId is spelled the same way in the CREATE statement in a. The two spellings must
        // stay identical, or the check on catalog_products fails.
        _columnsCatalogProduct.put("stoteId", new d.x.v.b.a("stoteId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsCatalogProduct.put("price", new d.x.v.b.a("price", "REAL", true, 0, null, 1));
        _columnsCatalogProduct.put("status", new d.x.v.b.a("status", "INTEGER", true, 0, null, 1));
        _columnsCatalogProduct.put("sold", new d.x.v.b.a("sold", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("stock", new d.x.v.b.a("stock", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("description", new d.x.v.b.a("description", "TEXT", false, 0, null, 1));
        _columnsCatalogProduct.put("orderNo", new d.x.v.b.a("orderNo", "INTEGER", false, 0, null, 1));
        _columnsCatalogProduct.put("image", new d.x.v.b.a("image", "TEXT", false, 0, null, 1));
        _columnsCatalogProduct.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCatalogProduct = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCatalogProduct = new HashSet<>(0);
        final d.x.v.b _infoCatalogProduct = new d.x.v.b("catalog_products", _columnsCatalogProduct, _foreignKeysCatalogProduct, _indicesCatalogProduct);
        final d.x.v.b _existingCatalogProduct = d.x.v.b.a(db, "catalog_products");
        if (!_infoCatalogProduct.equals(_existingCatalogProduct)) {
            return new n_2.b(false, "catalog_products(net.velrolia.ewallet.model.CatalogProduct).\n"
                    + " Expected:\n" + _infoCatalogProduct + "\n"
                    + " Found:\n" + _existingCatalogProduct);
        }
        // product_pos stores storeId as TEXT, while catalog_products uses an INTEGER stoteId. The
        // two product tables are checked separately and do not share types.
        final HashMap<String, d.x.v.b.a> _columnsProductPOS = new HashMap<>(11);
        _columnsProductPOS.put("pointId", new d.x.v.b.a("pointId", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("storeId", new d.x.v.b.a("storeId", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsProductPOS.put("sellingPrice", new d.x.v.b.a("sellingPrice", "REAL", true, 0, null, 1));
        _columnsProductPOS.put("description", new d.x.v.b.a("description", "TEXT", false, 0, null, 1));
        _columnsProductPOS.put("unlimited", new d.x.v.b.a("unlimited", "INTEGER", true, 0, null, 1));
        _columnsProductPOS.put("stock", new d.x.v.b.a("stock", "INTEGER", false, 0, null, 1));
        _columnsProductPOS.put("image", new d.x.v.b.a("image", "TEXT", false, 0, null, 1));
        _columnsProductPOS.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysProductPOS = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesProductPOS = new HashSet<>(0);
        final d.x.v.b _infoProductPOS = new d.x.v.b("product_pos", _columnsProductPOS, _foreignKeysProductPOS, _indicesProductPOS);
        final d.x.v.b _existingProductPOS = d.x.v.b.a(db, "product_pos");
        if (!_infoProductPOS.equals(_existingProductPOS)) {
            return new n_2.b(false, "product_pos(net.velrolia.ewallet.model.CatalogProductPos).\n"
                    + " Expected:\n" + _infoProductPOS + "\n"
                    + " Found:\n" + _existingProductPOS);
        }
        // category_pos has no index, so duplicate categoryId values are not rejected by the
        // database.
        final HashMap<String, d.x.v.b.a> _columnsCategoryPOS = new HashMap<>(4);
        _columnsCategoryPOS.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCategoryPOS.put("categoryName", new d.x.v.b.a("categoryName", "TEXT", true, 0, null, 1));
        _columnsCategoryPOS.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsCategoryPOS.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCategoryPOS = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCategoryPOS = new HashSet<>(0);
        final d.x.v.b _infoCategoryPOS = new d.x.v.b("category_pos", _columnsCategoryPOS, _foreignKeysCategoryPOS, _indicesCategoryPOS);
        final d.x.v.b _existingCategoryPOS = d.x.v.b.a(db, "category_pos");
        if (!_infoCategoryPOS.equals(_existingCategoryPOS)) {
            return new n_2.b(false, "category_pos(net.velrolia.ewallet.model.CategoryPos).\n"
                    + " Expected:\n" + _infoCategoryPOS + "\n"
                    + " Found:\n" + _existingCategoryPOS);
        }
        // In stores, storeId is TEXT and unique. storeInfoId is NOT NULL but has no index of its
        // own in this table.
        final HashMap<String, d.x.v.b.a> _columnsStore = new HashMap<>(13);
        _columnsStore.put("storeInfoId", new d.x.v.b.a("storeInfoId", "TEXT", true, 0, null, 1));
        _columnsStore.put("storeId", new d.x.v.b.a("storeId", "TEXT", true, 0, null, 1));
        _columnsStore.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsStore.put("address", new d.x.v.b.a("address", "TEXT", true, 0, null, 1));
        _columnsStore.put("email", new d.x.v.b.a("email", "TEXT", true, 0, null, 1));
        _columnsStore.put("logo", new d.x.v.b.a("logo", "TEXT", true, 0, null, 1));
        _columnsStore.put("banner", new d.x.v.b.a("banner", "TEXT", true, 0, null, 1));
        _columnsStore.put("type", new d.x.v.b.a("type", "TEXT", true, 0, null, 1));
        _columnsStore.put("phone", new d.x.v.b.a("phone", "TEXT", true, 0, null, 1));
        _columnsStore.put("qr", new d.x.v.b.a("qr", "TEXT", true, 0, null, 1));
        _columnsStore.put("qrPoint", new d.x.v.b.a("qrPoint", "TEXT", false, 0, null, 1));
        _columnsStore.put("autoConfirm", new d.x.v.b.a("autoConfirm", "INTEGER", true, 0, null, 1));
        _columnsStore.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysStore = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesStore = new HashSet<>(1);
        _indicesStore.add(new d.x.v.b.d_2("index_stores_storeId", true, Arrays.asList("storeId")));
        final d.x.v.b _infoStore = new d.x.v.b("stores", _columnsStore, _foreignKeysStore, _indicesStore);
        final d.x.v.b _existingStore = d.x.v.b.a(db, "stores");
        if (!_infoStore.equals(_existingStore)) {
            return new n_2.b(false, "stores(net.velrolia.ewallet.model.Store).\n"
                    + " Expected:\n" + _infoStore + "\n"
                    + " Found:\n" + _existingStore);
        }
        // storeInfoId carries 1 in the fourth argument as the TEXT primary key. It is also the
        // only column of the unique index listed below, matching the two statements in a.
        final HashMap<String, d.x.v.b.a> _columnsStoreInfo = new HashMap<>(14);
        _columnsStoreInfo.put("storeInfoId", new d.x.v.b.a("storeInfoId", "TEXT", true, 1, null, 1));
        _columnsStoreInfo.put("msisdn", new d.x.v.b.a("msisdn", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("name", new d.x.v.b.a("name", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("email", new d.x.v.b.a("email", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("address", new d.x.v.b.a("address", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("active", new d.x.v.b.a("active", "INTEGER", true, 0, null, 1));
        _columnsStoreInfo.put("idType", new d.x.v.b.a("idType", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("idNo", new d.x.v.b.a("idNo", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("role", new d.x.v.b.a("role", "INTEGER", false, 0, null, 1));
        _columnsStoreInfo.put("connectId", new d.x.v.b.a("connectId", "TEXT", false, 0, null, 1));
        _columnsStoreInfo.put("avatar", new d.x.v.b.a("avatar", "TEXT", false, 0, null, 1));
        _columnsStoreInfo.put("level", new d.x.v.b.a("level", "INTEGER", true, 0, null, 1));
        _columnsStoreInfo.put("qr", new d.x.v.b.a("qr", "TEXT", true, 0, null, 1));
        _columnsStoreInfo.put("merchantId", new d.x.v.b.a("merchantId", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysStoreInfo = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesStoreInfo = new HashSet<>(1);
        _indicesStoreInfo.add(new d.x.v.b.d_2("index_storeinfo_storeInfoId", true, Arrays.asList("storeInfoId")));
        final d.x.v.b _infoStoreInfo = new d.x.v.b("storeinfo", _columnsStoreInfo, _foreignKeysStoreInfo, _indicesStoreInfo);
        final d.x.v.b _existingStoreInfo = d.x.v.b.a(db, "storeinfo");
        if (!_infoStoreInfo.equals(_existingStoreInfo)) {
            return new n_2.b(false, "storeinfo(net.velrolia.ewallet.model.StoreInfo).\n"
                    + " Expected:\n" + _infoStoreInfo + "\n"
                    + " Found:\n" + _existingStoreInfo);
        }
        // All eight beacon columns are NOT NULL. storeId is both the primary key and the indexed
        // column, so each storeId has at most one row.
        final HashMap<String, d.x.v.b.a> _columnsBeacon = new HashMap<>(8);
        _columnsBeacon.put("storeId", new d.x.v.b.a("storeId", "TEXT", true, 1, null, 1));
        _columnsBeacon.put("uuid", new d.x.v.b.a("uuid", "TEXT", true, 0, null, 1));
        _columnsBeacon.put("major", new d.x.v.b.a("major", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("minor", new d.x.v.b.a("minor", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("rssi", new d.x.v.b.a("rssi", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("battery", new d.x.v.b.a("battery", "INTEGER", true, 0, null, 1));
        _columnsBeacon.put("mac", new d.x.v.b.a("mac", "TEXT", true, 0, null, 1));
        _columnsBeacon.put("txPower", new d.x.v.b.a("txPower", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBeacon = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesBeacon = new HashSet<>(1);
        _indicesBeacon.add(new d.x.v.b.d_2("index_beacons_storeId", true, Arrays.asList("storeId")));
        final d.x.v.b _infoBeacon = new d.x.v.b("beacons", _columnsBeacon, _foreignKeysBeacon, _indicesBeacon);
        final d.x.v.b _existingBeacon = d.x.v.b.a(db, "beacons");
        if (!_infoBeacon.equals(_existingBeacon)) {
            return new n_2.b(false, "beacons(net.velrolia.ewallet.model.Beacon).\n"
                    + " Expected:\n" + _infoBeacon + "\n"
                    + " Found:\n" + _existingBeacon);
        }
        // Arrays.asList keeps the column order given here: storeId, categoryId, productId, the
        // same order as the CREATE INDEX in a. Reordering the list on one side only makes the
        // index entries differ.
        final HashMap<String, d.x.v.b.a> _columnsCart = new HashMap<>(8);
        _columnsCart.put("pointId", new d.x.v.b.a("pointId", "TEXT", true, 0, null, 1));
        _columnsCart.put("storeId", new d.x.v.b.a("storeId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsCart.put("quantity", new d.x.v.b.a("quantity", "INTEGER", true, 0, null, 1));
        _columnsCart.put("note", new d.x.v.b.a("note", "TEXT", false, 0, null, 1));
        _columnsCart.put("price", new d.x.v.b.a("price", "REAL", true, 0, null, 1));
        _columnsCart.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCart = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCart = new HashSet<>(1);
        _indicesCart.add(new d.x.v.b.d_2("index_carts_storeId_categoryId_productId", true, Arrays.asList("storeId", "categoryId", "productId")));
        final d.x.v.b _infoCart = new d.x.v.b("carts", _columnsCart, _foreignKeysCart, _indicesCart);
        final d.x.v.b _existingCart = d.x.v.b.a(db, "carts");
        if (!_infoCart.equals(_existingCart)) {
            return new n_2.b(false, "carts(net.velrolia.ewallet.model.Cart).\n"
                    + " Expected:\n" + _infoCart + "\n"
                    + " Found:\n" + _existingCart);
        }
        // carts_pos has 14 columns. date, time, table, merchantId, storeName and userName are all
        // NOT NULL, so an insert must supply each of them.
        final HashMap<String, d.x.v.b.a> _columnsCartPOS = new HashMap<>(14);
        _columnsCartPOS.put("pointId", new d.x.v.b.a("pointId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("storeId", new d.x.v.b.a("storeId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("quantity", new d.x.v.b.a("quantity", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("note", new d.x.v.b.a("note", "TEXT", false, 0, null, 1));
        _columnsCartPOS.put("price", new d.x.v.b.a("price", "REAL", true, 0, null, 1));
        _columnsCartPOS.put("date", new d.x.v.b.a("date", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("time", new d.x.v.b.a("time", "INTEGER", true, 0, null, 1));
        _columnsCartPOS.put("table", new d.x.v.b.a("table", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("merchantId", new d.x.v.b.a("merchantId", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("storeName", new d.x.v.b.a("storeName", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("userName", new d.x.v.b.a("userName", "TEXT", true, 0, null, 1));
        _columnsCartPOS.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysCartPOS = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesCartPOS = new HashSet<>(1);
        _indicesCartPOS.add(new d.x.v.b.d_2("index_carts_pos_storeId_categoryId_productId_pointId", true, Arrays.asList("storeId", "categoryId", "productId", "pointId")));
        final d.x.v.b _infoCartPOS = new d.x.v.b("carts_pos", _columnsCartPOS, _foreignKeysCartPOS, _indicesCartPOS);
        final d.x.v.b _existingCartPOS = d.x.v.b.a(db, "carts_pos");
        if (!_infoCartPOS.equals(_existingCartPOS)) {
            return new n_2.b(false, "carts_pos(net.velrolia.ewallet.model.CartPos).\n"
                    + " Expected:\n" + _infoCartPOS + "\n"
                    + " Found:\n" + _existingCartPOS);
        }
        // Every configs column is NOT NULL, and noHp is unique, so there is one configs row per
        // noHp and no field can be left unset on insert.
        final HashMap<String, d.x.v.b.a> _columnsConfig = new HashMap<>(12);
        _columnsConfig.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingFingerprintForPin", new d.x.v.b.a("isUsingFingerprintForPin", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("fingerprintForPinKeyName", new d.x.v.b.a("fingerprintForPinKeyName", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingFingerprintForPassword", new d.x.v.b.a("isUsingFingerprintForPassword", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("fingerprintForPasswordKeyName", new d.x.v.b.a("fingerprintForPasswordKeyName", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isUsingScreenLock", new d.x.v.b.a("isUsingScreenLock", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("isPinHasBeenSet", new d.x.v.b.a("isPinHasBeenSet", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("encryptedPassword", new d.x.v.b.a("encryptedPassword", "TEXT", true, 0, null, 1));
        _columnsConfig.put("encryptedPin", new d.x.v.b.a("encryptedPin", "TEXT", true, 0, null, 1));
        _columnsConfig.put("isAlwaysShowDialogFingerPrintHomePage", new d.x.v.b.a("isAlwaysShowDialogFingerPrintHomePage", "INTEGER", true, 0, null, 1));
        _columnsConfig.put("secretKey", new d.x.v.b.a("secretKey", "TEXT", true, 0, null, 1));
        _columnsConfig.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysConfig = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesConfig = new HashSet<>(1);
        _indicesConfig.add(new d.x.v.b.d_2("index_configs_noHp", true, Arrays.asList("noHp")));
        final d.x.v.b _infoConfig = new d.x.v.b("configs", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final d.x.v.b _existingConfig = d.x.v.b.a(db, "configs");
        if (!_infoConfig.equals(_existingConfig)) {
            return new n_2.b(false, "configs(net.velrolia.ewallet.model.Config).\n"
                    + " Expected:\n" + _infoConfig + "\n"
                    + " Found:\n" + _existingConfig);
        }
        // orders holds one row per transactionNo through the unique index. data is a NOT NULL TEXT
        // column.
        final HashMap<String, d.x.v.b.a> _columnsOrder = new HashMap<>(3);
        _columnsOrder.put("transactionNo", new d.x.v.b.a("transactionNo", "TEXT", true, 0, null, 1));
        _columnsOrder.put("data", new d.x.v.b.a("data", "TEXT", true, 0, null, 1));
        _columnsOrder.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysOrder = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesOrder = new HashSet<>(1);
        _indicesOrder.add(new d.x.v.b.d_2("index_orders_transactionNo", true, Arrays.asList("transactionNo")));
        final d.x.v.b _infoOrder = new d.x.v.b("orders", _columnsOrder, _foreignKeysOrder, _indicesOrder);
        final d.x.v.b _existingOrder = d.x.v.b.a(db, "orders");
        if (!_infoOrder.equals(_existingOrder)) {
            return new n_2.b(false, "orders(net.velrolia.ewallet.model.Order).\n"
                    + " Expected:\n" + _infoOrder + "\n"
                    + " Found:\n" + _existingOrder);
        }
        // orderId is unique in order_detail, so each order has at most one detail row. The money
        // columns are REAL, except discountAmount and additionalFee, which are INTEGER; each type
        // string must match a.
        final HashMap<String, d.x.v.b.a> _columnsOrderDetail = new HashMap<>(15);
        _columnsOrderDetail.put("entryTime", new d.x.v.b.a("entryTime", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("updatedTime", new d.x.v.b.a("updatedTime", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("orderId", new d.x.v.b.a("orderId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("totalAmount", new d.x.v.b.a("totalAmount", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("amountBeforeFeeAndDiscount", new d.x.v.b.a("amountBeforeFeeAndDiscount", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("amountBeforeFee", new d.x.v.b.a("amountBeforeFee", "REAL", true, 0, null, 1));
        _columnsOrderDetail.put("customerName", new d.x.v.b.a("customerName", "TEXT", false, 0, null, 1));
        _columnsOrderDetail.put("customerPhone", new d.x.v.b.a("customerPhone", "TEXT", false, 0, null, 1));
        _columnsOrderDetail.put("state", new d.x.v.b.a("state", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("status", new d.x.v.b.a("status", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("storeId", new d.x.v.b.a("storeId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("pointId", new d.x.v.b.a("pointId", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("discountAmount", new d.x.v.b.a("discountAmount", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("additionalFee", new d.x.v.b.a("additionalFee", "INTEGER", true, 0, null, 1));
        _columnsOrderDetail.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysOrderDetail = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesOrderDetail = new HashSet<>(1);
        _indicesOrderDetail.add(new d.x.v.b.d_2("index_order_detail_orderId", true, Arrays.asList("orderId")));
        final d.x.v.b _infoOrderDetail = new d.x.v.b("order_detail", _columnsOrderDetail, _foreignKeysOrderDetail, _indicesOrderDetail);
        final d.x.v.b _existingOrderDetail = d.x.v.b.a(db, "order_detail");
        if (!_infoOrderDetail.equals(_existingOrderDetail)) {
            return new n_2.b(false, "order_detail(net.velrolia.ewallet.model.OrderDetail).\n"
                    + " Expected:\n" + _infoOrderDetail + "\n"
                    + " Found:\n" + _existingOrderDetail);
        }
        // subOrderId is unique in sub_order. orderId has no index, so many sub-orders may share
        // one orderId.
        final HashMap<String, d.x.v.b.a> _columnsSubOrder = new HashMap<>(8);
        _columnsSubOrder.put("subOrderId", new d.x.v.b.a("subOrderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("orderId", new d.x.v.b.a("orderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("state", new d.x.v.b.a("state", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("totalAmount", new d.x.v.b.a("totalAmount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("amountBeforeDiscount", new d.x.v.b.a("amountBeforeDiscount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("discount", new d.x.v.b.a("discount", "REAL", true, 0, null, 1));
        _columnsSubOrder.put("number", new d.x.v.b.a("number", "INTEGER", true, 0, null, 1));
        _columnsSubOrder.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSubOrder = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesSubOrder = new HashSet<>(1);
        _indicesSubOrder.add(new d.x.v.b.d_2("index_sub_order_subOrderId", true, Arrays.asList("subOrderId")));
        final d.x.v.b _infoSubOrder = new d.x.v.b("sub_order", _columnsSubOrder, _foreignKeysSubOrder, _indicesSubOrder);
        final d.x.v.b _existingSubOrder = d.x.v.b.a(db, "sub_order");
        if (!_infoSubOrder.equals(_existingSubOrder)) {
            return new n_2.b(false, "sub_order(net.velrolia.ewallet.model.SubOrder).\n"
                    + " Expected:\n" + _infoSubOrder + "\n"
                    + " Found:\n" + _existingSubOrder);
        }
        // sub_order_item has no index: rows may repeat itemId and subOrderId. All 14 columns are
        // NOT NULL.
        final HashMap<String, d.x.v.b.a> _columnsSubOrderItem = new HashMap<>(14);
        _columnsSubOrderItem.put("itemId", new d.x.v.b.a("itemId", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("subOrderId", new d.x.v.b.a("subOrderId", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("productName", new d.x.v.b.a("productName", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("priceBeforeDiscount", new d.x.v.b.a("priceBeforeDiscount", "REAL", true, 0, null, 1));
        _columnsSubOrderItem.put("price", new d.x.v.b.a("price", "REAL", true, 0, null, 1));
        _columnsSubOrderItem.put("quantity", new d.x.v.b.a("quantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("itemState", new d.x.v.b.a("itemState", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("notes", new d.x.v.b.a("notes", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("approvedQuantity", new d.x.v.b.a("approvedQuantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("rejectedQuantity", new d.x.v.b.a("rejectedQuantity", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("status", new d.x.v.b.a("status", "INTEGER", true, 0, null, 1));
        _columnsSubOrderItem.put("description", new d.x.v.b.a("description", "TEXT", true, 0, null, 1));
        _columnsSubOrderItem.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSubOrderItem = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesSubOrderItem = new HashSet<>(0);
        final d.x.v.b _infoSubOrderItem = new d.x.v.b("sub_order_item", _columnsSubOrderItem, _foreignKeysSubOrderItem, _indicesSubOrderItem);
        final d.x.v.b _existingSubOrderItem = d.x.v.b.a(db, "sub_order_item");
        if (!_infoSubOrderItem.equals(_existingSubOrderItem)) {
            return new n_2.b(false, "sub_order_item(net.velrolia.ewallet.model.SubOrderItem).\n"
                    + " Expected:\n" + _infoSubOrderItem + "\n"
                    + " Found:\n" + _existingSubOrderItem);
        }
        // appVersion lists a unique index on id even though id is the primary key, because a
        // creates that index as a separate statement.
        final HashMap<String, d.x.v.b.a> _columnsAppVersion = new HashMap<>(8);
        _columnsAppVersion.put("appVersion", new d.x.v.b.a("appVersion", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("createDate", new d.x.v.b.a("createDate", "REAL", true, 0, null, 1));
        _columnsAppVersion.put("description", new d.x.v.b.a("description", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("downloadLink", new d.x.v.b.a("downloadLink", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("mandatory", new d.x.v.b.a("mandatory", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("needUpdate", new d.x.v.b.a("needUpdate", "INTEGER", true, 0, null, 1));
        _columnsAppVersion.put("os", new d.x.v.b.a("os", "TEXT", true, 0, null, 1));
        _columnsAppVersion.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysAppVersion = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesAppVersion = new HashSet<>(1);
        _indicesAppVersion.add(new d.x.v.b.d_2("index_appVersion_id", true, Arrays.asList("id")));
        final d.x.v.b _infoAppVersion = new d.x.v.b("appVersion", _columnsAppVersion, _foreignKeysAppVersion, _indicesAppVersion);
        final d.x.v.b _existingAppVersion = d.x.v.b.a(db, "appVersion");
        if (!_infoAppVersion.equals(_existingAppVersion)) {
            return new n_2.b(false, "appVersion(net.velrolia.ewallet.model.AppVersion).\n"
                    + " Expected:\n" + _infoAppVersion + "\n"
                    + " Found:\n" + _existingAppVersion);
        }
        // notifications uses a caller-supplied TEXT id as primary key, with no AUTOINCREMENT.
        // reffId is the only nullable column.
        final HashMap<String, d.x.v.b.a> _columnsNotification = new HashMap<>(9);
        _columnsNotification.put("reffId", new d.x.v.b.a("reffId", "TEXT", false, 0, null, 1));
        _columnsNotification.put("noHp", new d.x.v.b.a("noHp", "TEXT", true, 0, null, 1));
        _columnsNotification.put("read", new d.x.v.b.a("read", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("type", new d.x.v.b.a("type", "TEXT", true, 0, null, 1));
        _columnsNotification.put("title", new d.x.v.b.a("title", "TEXT", true, 0, null, 1));
        _columnsNotification.put("message", new d.x.v.b.a("message", "TEXT", true, 0, null, 1));
        _columnsNotification.put("stamp", new d.x.v.b.a("stamp", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("url", new d.x.v.b.a("url", "TEXT", true, 0, null, 1));
        _columnsNotification.put("id", new d.x.v.b.a("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysNotification = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesNotification = new HashSet<>(0);
        final d.x.v.b _infoNotification = new d.x.v.b("notifications", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final d.x.v.b _existingNotification = d.x.v.b.a(db, "notifications");
        if (!_infoNotification.equals(_existingNotification)) {
            return new n_2.b(false, "notifications(net.velrolia.ewallet.model.Notification).\n"
                    + " Expected:\n" + _infoNotification + "\n"
                    + " Found:\n" + _existingNotification);
        }
        // Every pendingPage column is NOT NULL and there is no index, so rows that differ only in
        // id are all kept.
        final HashMap<String, d.x.v.b.a> _columnsPendingPage = new HashMap<>(6);
        _columnsPendingPage.put("reffId", new d.x.v.b.a("reffId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("merchantId", new d.x.v.b.a("merchantId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("variantId", new d.x.v.b.a("variantId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("storeId", new d.x.v.b.a("storeId", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("type", new d.x.v.b.a("type", "TEXT", true, 0, null, 1));
        _columnsPendingPage.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPendingPage = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesPendingPage = new HashSet<>(0);
        final d.x.v.b _infoPendingPage = new d.x.v.b("pendingPage", _columnsPendingPage, _foreignKeysPendingPage, _indicesPendingPage);
        final d.x.v.b _existingPendingPage = d.x.v.b.a(db, "pendingPage");
        if (!_infoPendingPage.equals(_existingPendingPage)) {
            return new n_2.b(false, "pendingPage(net.velrolia.ewallet.model.PendingPage).\n"
                    + " Expected:\n" + _infoPendingPage + "\n"
                    + " Found:\n" + _existingPendingPage);
        }
        // favorite_ppob has 21 columns, all NOT NULL. The column names mix styles, such as
        // kode_produk, no_hp and kodeProduk2, and each must be written here exactly as in a.
        final HashMap<String, d.x.v.b.a> _columnsFavoritePpob = new HashMap<>(21);
        _columnsFavoritePpob.put("pin", new d.x.v.b.a("pin", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("merchantId", new d.x.v.b.a("merchantId", "INTEGER", true, 0, null, 1));
        _columnsFavoritePpob.put("transactionType", new d.x.v.b.a("transactionType", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("paymentOptionName", new d.x.v.b.a("paymentOptionName", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("idpel", new d.x.v.b.a("idpel", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("kode_produk", new d.x.v.b.a("kode_produk", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("namaProduk", new d.x.v.b.a("namaProduk", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("amount", new d.x.v.b.a("amount", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("totalAmount", new d.x.v.b.a("totalAmount", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("adminFee", new d.x.v.b.a("adminFee", "REAL", true, 0, null, 1));
        _columnsFavoritePpob.put("ref2", new d.x.v.b.a("ref2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("ppobType", new d.x.v.b.a("ppobType", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("periode", new d.x.v.b.a("periode", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("no_hp", new d.x.v.b.a("no_hp", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("transactionID", new d.x.v.b.a("transactionID", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("userId", new d.x.v.b.a("userId", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("customerName", new d.x.v.b.a("customerName", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("timeStamp", new d.x.v.b.a("timeStamp", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("kodeProduk2", new d.x.v.b.a("kodeProduk2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("namaProduk2", new d.x.v.b.a("namaProduk2", "TEXT", true, 0, null, 1));
        _columnsFavoritePpob.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysFavoritePpob = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesFavoritePpob = new HashSet<>(0);
        final d.x.v.b _infoFavoritePpob = new d.x.v.b("favorite_ppob", _columnsFavoritePpob, _foreignKeysFavoritePpob, _indicesFavoritePpob);
        final d.x.v.b _existingFavoritePpob = d.x.v.b.a(db, "favorite_ppob");
        if (!_infoFavoritePpob.equals(_existingFavoritePpob)) {
            return new n_2.b(false, "favorite_ppob(net.velrolia.ewallet.model.FavoritePpob).\n"
                    + " Expected:\n" + _infoFavoritePpob + "\n"
                    + " Found:\n" + _existingFavoritePpob);
        }
        // popUpId is unique, so each pop-up id is stored at most once.
        final HashMap<String, d.x.v.b.a> _columnsPopUpInfo = new HashMap<>(3);
        _columnsPopUpInfo.put("popUpId", new d.x.v.b.a("popUpId", "TEXT", true, 0, null, 1));
        _columnsPopUpInfo.put("type", new d.x.v.b.a("type", "TEXT", true, 0, null, 1));
        _columnsPopUpInfo.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPopUpInfo = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesPopUpInfo = new HashSet<>(1);
        _indicesPopUpInfo.add(new d.x.v.b.d_2("index_pop_up_info_popUpId", true, Arrays.asList("popUpId")));
        final d.x.v.b _infoPopUpInfo = new d.x.v.b("pop_up_info", _columnsPopUpInfo, _foreignKeysPopUpInfo, _indicesPopUpInfo);
        final d.x.v.b _existingPopUpInfo = d.x.v.b.a(db, "pop_up_info");
        if (!_infoPopUpInfo.equals(_existingPopUpInfo)) {
            return new n_2.b(false, "pop_up_info(net.velrolia.ewallet.model.PopUpInfo).\n"
                    + " Expected:\n" + _infoPopUpInfo + "\n"
                    + " Found:\n" + _existingPopUpInfo);
        }
        // dbConfig has two columns. id is both the primary key and the column of a unique index,
        // matching the two statements in a.
        final HashMap<String, d.x.v.b.a> _columnsDBConfig = new HashMap<>(2);
        _columnsDBConfig.put("update1", new d.x.v.b.a("update1", "TEXT", true, 0, null, 1));
        _columnsDBConfig.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysDBConfig = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesDBConfig = new HashSet<>(1);
        _indicesDBConfig.add(new d.x.v.b.d_2("index_dbConfig_id", true, Arrays.asList("id")));
        final d.x.v.b _infoDBConfig = new d.x.v.b("dbConfig", _columnsDBConfig, _foreignKeysDBConfig, _indicesDBConfig);
        final d.x.v.b _existingDBConfig = d.x.v.b.a(db, "dbConfig");
        if (!_infoDBConfig.equals(_existingDBConfig)) {
            return new n_2.b(false, "dbConfig(net.velrolia.ewallet.model.DBConfig).\n"
                    + " Expected:\n" + _infoDBConfig + "\n"
                    + " Found:\n" + _existingDBConfig);
        }
        // pendingCart has no index. pendingId is a plain NOT NULL INTEGER, so many rows can share
        // one pendingId.
        final HashMap<String, d.x.v.b.a> _columnsPendingCart = new HashMap<>(8);
        _columnsPendingCart.put("pendingId", new d.x.v.b.a("pendingId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("productId", new d.x.v.b.a("productId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("productName", new d.x.v.b.a("productName", "TEXT", true, 0, null, 1));
        _columnsPendingCart.put("sellingPrice", new d.x.v.b.a("sellingPrice", "REAL", true, 0, null, 1));
        _columnsPendingCart.put("categoryId", new d.x.v.b.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("note", new d.x.v.b.a("note", "TEXT", true, 0, null, 1));
        _columnsPendingCart.put("qty", new d.x.v.b.a("qty", "INTEGER", true, 0, null, 1));
        _columnsPendingCart.put("id", new d.x.v.b.a("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPendingCart = new HashSet<>(0);
        final HashSet<d.x.v.b.d_2> _indicesPendingCart = new HashSet<>(0);
        final d.x.v.b _infoPendingCart = new d.x.v.b("pendingCart", _columnsPendingCart, _foreignKeysPendingCart, _indicesPendingCart);
        final d.x.v.b _existingPendingCart = d.x.v.b.a(db, "pendingCart");
        if (!_infoPendingCart.equals(_existingPendingCart)) {
            return new n_2.b(false, "pendingCart(net.velrolia.ewallet.model.PendingCart).\n"
                    + " Expected:\n" + _infoPendingCart + "\n"
                    + " Found:\n" + _existingPendingCart);
        }
        // Reached only when every table above matched. The success result carries null where a
        // failed check carries its message.
        return new n_2.b(true, null);
    }
}
