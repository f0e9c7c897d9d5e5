-- The user's own rows of one event context (UserInfoDB.db); kept when the conference content is replaced.
CREATE TABLE attendeephotos (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeePhotoId TEXT, attendeeId TEXT, photoId TEXT, qmActive INTEGER);
CREATE TABLE myscannedobjects (_id INTEGER PRIMARY KEY AUTOINCREMENT, objectId TEXT, attendeeId TEXT, objectType TEXT);
CREATE TABLE myfavourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, objectId TEXT, attendeeId TEXT, objectType TEXT, qmActive INTEGER);
CREATE TABLE webservicecache (_id INTEGER PRIMARY KEY AUTOINCREMENT, request TEXT);
CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageId INTEGER, fromAttendeeId TEXT, message TEXT, sentTime INTEGER, folder TEXT, isRead INTEGER);
