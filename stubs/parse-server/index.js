// Stand-in for the game's Parse server: real parse-server on the private PostgreSQL cluster (see start.sh).
const path = require('path');

process.chdir(__dirname); // the files adapter writes ./files here
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no ./logs folder: console only (start.sh logs to data/)
const { ParseServer } = require('parse-server');

const PORT = 1337;
ParseServer.startApp({
  host: '127.0.0.1',
  port: PORT,
  mountPath: '/parse',
  serverURL: `http://127.0.0.1:${PORT}/parse`,
  appId: 'snowoffroad',
  clientKey: 'snowoffroad-client-key',
  masterKey: 'snowoffroad-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: 'postgres://postgres@127.0.0.1:5433/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: '@parse/fs-files-adapter', // writes ./files under the working directory
  logsFolder: null,
  // What the Parse Android client 1.17.3 needs:
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  expireInactiveSessions: false,
  fileUpload: { enableForAnonymousUser: true, enableForPublic: true },
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
