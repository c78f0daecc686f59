# Stand-in for the app's backend (its PHP pages), which can't be had: the pages on https, 127.0.0.1:443; on http, :80,
# only the connectivity test pages.
# Usage: python3 stubs/backend.py [state.json]  (or env BACKEND_STATE; default target/stubs/state.json).
# Loads stubs/seed.json, answers from those rows and the posted parameters, and after every write
# dumps all rows to the state file. Bodies are read as Latin-1; JSON goes out with \u escapes.
import datetime, hashlib, json, os, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
STATE = sys.argv[1] if len(sys.argv) > 1 else os.environ.get('BACKEND_STATE', os.path.join(ROOT, 'target/stubs/state.json'))
CERT = os.path.join(ROOT, 'target/stubs/backend.pem')
KEY = os.path.join(ROOT, 'target/stubs/backend.key')
with open(os.path.join(ROOT, 'stubs/seed.json'), encoding='utf-8') as f:
    db = json.load(f)
lock = threading.Lock()
APPUSER = ('idAppUser', 'Nickname', 'AppPassword', 'SubscriptionExpirationDate', 'RegisterDate', 'AppUserPhoto', 'Activated')
EMPTY_PASS = hashlib.sha256(b'').hexdigest()  # MCrypt form of an empty password


def save():
    os.makedirs(os.path.dirname(os.path.abspath(STATE)), exist_ok=True)
    with open(STATE + '.tmp', 'w', encoding='utf-8') as f:
        json.dump(db, f, ensure_ascii=False, indent=1)
    os.replace(STATE + '.tmp', STATE)


def today(days=0):  # yyyyMMdd as the app's SQLite compares it: strftime('%Y%m%d', date('now')) is UTC
    return (datetime.datetime.now(datetime.timezone.utc).date() + datetime.timedelta(days)).strftime('%Y%m%d')


def num(p, k):
    try:
        return int(p.get(k, ''))
    except ValueError:
        return None


def rows(table, **match):
    return [r for r in db[table] if all(r.get(k) == v for k, v in match.items())]


def appusers(users):
    return [{k: u[k] for k in APPUSER} for u in users]


def companies(ids):
    return [c for c in db['Company'] if c['idCompany'] in ids]


def app_user_company_ids(idAppUser=None, idCompany=None, key='idCompany'):
    m = {k: v for k, v in (('idAppUser', idAppUser), ('idCompany', idCompany)) if v is not None}
    return {r[key] for r in rows('Responsable_has_AppUser', **m) + rows('Customer', **m)}


def register(p):
    name, surname, email, password = (p.get(k, '') for k in ('name', 'surname', 'email', 'pass'))
    if not (name.strip() and surname.strip() and email.strip() and password) or password == EMPTY_PASS:
        return 'MAL'
    if any(u['Nickname'].lower() == email.lower() for u in db['AppUser']):
        return 'EXISTE'
    db['AppUser'].append({'idAppUser': max(u['idAppUser'] for u in db['AppUser']) + 1, 'Nickname': email,
                          'AppPassword': password, 'SubscriptionExpirationDate': 0, 'RegisterDate': int(today()),
                          'AppUserPhoto': '', 'Activated': 1, 'Name': name, 'SurName': surname})
    save()
    return 'BIEN'


def user_games(p):
    return rows('UserHasGame', **{k: num(p, k) for k in ('idAppUser', 'idGame') if k in p})


def user_game(p):  # the description screen asks for its user's row of a game: made on the first ask, at the game's first level
    g = num(p, 'idGame')
    if not user_games(p) and any(x['idGame'] == g for x in db['Game']):
        levels = sorted((l for l in db['Level'] if l['idGame'] == g), key=lambda l: l['LevelNumber'])
        insert_user_game(dict(p, idLevel=levels[0]['idLevel'] if levels else 0, Visibility=1, Favorite=0))
    return user_games(p)


def insert_user_game(p):
    row = {k: num(p, k) for k in ('idAppUser', 'idGame', 'idLevel', 'Visibility', 'Favorite')}
    db['UserHasGame'] = [r for r in db['UserHasGame'] if (r['idAppUser'], r['idGame']) != (row['idAppUser'], row['idGame'])] + [row]
    save()
    return 'BIEN'


def insert_rounds(body):
    db['Round'] += json.loads(body or '{}').get('datos', [])
    save()
    return 'BIEN'


def version(p):
    row = {'idPavo': num(p, 'idPavo'), 'idVersion': p.get('idVersion')}
    db['VersionName'] = [r for r in db['VersionName'] if r['idPavo'] != row['idPavo']] + [row]
    save()
    return 'BIEN'


def schedules(lists, responsables):
    # [AppUserList, AppUserList_has_AppUser, AppUserList_has_Schedule, Schedule, Schedule_has_Game];
    # list -1 means "all users of the centre" of the schedule's responsable
    ids = {l['idAppUserList'] for l in lists}
    own = {s['idSchedule'] for s in db['Schedule'] if s['idResponsable'] in responsables}
    links = [x for x in db['AppUserList_has_Schedule'] if x['idAppUserList'] in ids or (x['idAppUserList'] == -1 and x['idSchedule'] in own)]
    sids = {x['idSchedule'] for x in links}
    return [lists, [m for m in db['AppUserList_has_AppUser'] if m['idAppUserList'] in ids], links,
            [dict({k: v for k, v in s.items() if k != 'DayOffset'}, StartDate=today(s['DayOffset'])) for s in db['Schedule'] if s['idSchedule'] in sids],
            [g for g in db['Schedule_has_Game'] if g['idSchedule'] in sids]]


def app_user_schedules(p):
    u = num(p, 'idAppUser')
    ids = {m['idAppUserList'] for m in rows('AppUserList_has_AppUser', idAppUser=u)}
    return schedules([l for l in db['AppUserList'] if l['idAppUserList'] in ids],
                     {r['idResponsable'] for r in rows('Responsable_has_AppUser', idAppUser=u)})


PAGES = {
    '/Php/Login/IsUserPassCorrect.php': lambda p: appusers(rows('AppUser', Nickname=p.get('Nickname'), AppPassword=p.get('AppPassword'))),
    '/Php/Login/IsResponsableCorrect.php': lambda p: rows('Responsable', Nickname=p.get('Nickname'), AppPassword=p.get('AppPassword')),
    '/Php/Login/getCompanyByAppUser.php': lambda p: companies(app_user_company_ids(idAppUser=num(p, 'idAppUser'))),
    '/Php/Login/getCompanyByResponsable.php': lambda p: companies({r['idCompany'] for r in rows('Responsable_has_AppUser', idResponsable=num(p, 'idResponsable'))}),
    '/Php/Login/GetResponsableHasAppUserByidAppUser.php': lambda p: rows('Responsable_has_AppUser', idAppUser=num(p, 'idAppUser')),
    '/Php/Login/GetResponsableHasAppUserByidResponsable.php': lambda p: rows('Responsable_has_AppUser', idResponsable=num(p, 'idResponsable')),
    '/Php/Login/GetAppUsersByidCompany.php': lambda p: appusers(u for u in db['AppUser'] if u['idAppUser'] in app_user_company_ids(idCompany=num(p, 'idCompany'), key='idAppUser')),
    '/Php/Login/GetCustomersByidCompany.php': lambda p: rows('Customer', idCompany=num(p, 'idCompany')),
    '/Php/Register/registerNewUser.php': register,
    '/Php/Basics/updateMain.php': lambda p: [db['Game'], db['CognitiveFunctions'], db['GameHasCognitiveFunctions'], db['Level']],
    '/Php/Basics/updateUserHasGameList.php': user_games,
    '/Php/Basics/updateUserHasGameListByAppUser.php': user_games,
    '/Php/Basics/updateUserHasGameListByAppUserGame.php': user_game,
    '/Php/Basics/insertUserHasGameList.php': insert_user_game,
    '/Php/Score/insertRounds.php': insert_rounds,
    '/Php/Basics/updateVersionName.php': version,
    '/Php/Schedule/SelectScheduleResponsable.php': lambda p: schedules(rows('AppUserList', idResponsable=num(p, 'idResponsable')), {num(p, 'idResponsable')}),
    '/Php/Schedule/SelectScheduleAppUser.php': app_user_schedules,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, text, kind):
        data = text.encode('latin-1')
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        host = (self.headers.get('Host') or '').split(':')[0]
        if self.path == '/test.html' or (self.path == '/' and host == 'www.google.es'):
            return self.answer(200, '<html><body>ok</body></html>', 'text/html')
        self.answer(404, 'Not found', 'text/plain')

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('latin-1')
        page = PAGES.get(self.path.split('?')[0])
        if not page or not isinstance(self.connection, ssl.SSLSocket):  # the pages are served over https only
            return self.answer(404, 'Not found', 'text/plain')
        if not self.path.endswith('insertRounds.php'):  # form bodies: percent-encoded ISO-8859-1
            body = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True, encoding='latin-1').items()}
        with lock:
            out = page(body)
        if isinstance(out, str):
            return self.answer(200, out, 'text/plain')
        self.answer(200, json.dumps(out), 'application/json')


def serve(port, tls=False):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    if tls:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(CERT, KEY)
        server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    save()
    serve(80)
    serve(443, tls=True)
    threading.Event().wait()
