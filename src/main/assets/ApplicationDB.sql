-- Rows shared by all event contexts (ApplicationDB.db): the server's list of event databases.
CREATE TABLE databaseinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, shortName TEXT, name TEXT, timeZone TEXT, category TEXT);
