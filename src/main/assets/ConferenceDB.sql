-- Conference content of one event context (ConferenceDB.db); replaced when an update is downloaded.
CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, salutation TEXT, title TEXT, firstName TEXT, lastName TEXT, email TEXT, company TEXT, role TEXT, address TEXT, city TEXT, state TEXT, country TEXT, zipCode TEXT, phone TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, description TEXT, category TEXT, publish INTEGER, allowMessage INTEGER, allowPhone INTEGER, allowEmail INTEGER, allowExchange INTEGER, exchangeNumber TEXT, sortOrder INTEGER, qmActive INTEGER, pinId TEXT);
CREATE TABLE attendeeeventlinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, attendeeId TEXT);
CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, title TEXT, startTime INTEGER, endTime INTEGER, eventDate TEXT, location TEXT, venue TEXT);
CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT, eventId TEXT, title TEXT, description TEXT, documentUrl TEXT, smallImageUrl TEXT, categoryType TEXT, categoryTypeOrder INTEGER, publish INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, mediumImageUrl TEXT);
CREATE TABLE exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorId TEXT, company TEXT, boothNumber TEXT);
CREATE TABLE sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, sponsorId TEXT, company TEXT, imageUrl TEXT);
CREATE TABLE galleries (_id INTEGER PRIMARY KEY AUTOINCREMENT, galleryId TEXT);
CREATE TABLE photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoId TEXT, galleryId TEXT, comment TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT);
CREATE TABLE photovotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoVoteId TEXT, title TEXT);
CREATE TABLE literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, literalKey TEXT, literalValue TEXT);
CREATE TABLE banners (_id INTEGER PRIMARY KEY AUTOINCREMENT, bannerId TEXT, imageUrl TEXT, title TEXT, url TEXT);
CREATE TABLE serverupdate (lastUpdate INTEGER);
